/*
 * Wraps the WebView cookie store for reading, writing and persisting cookies across Android
 * versions. Before Lollipop it creates a CookieSyncManager and syncs around each read and write;
 * from Lollipop on, syncManager is null and flushCookies uses CookieManager.flush instead.
 */
package com.draratro.snei.np.android.common.cookie;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

@SuppressWarnings("deprecation")
public class CookieHelper {

    /**
     * Non-null exactly when the SDK is below Lollipop, the same test flushCookies makes, so its
     * sync call there never meets null.
     */
    private final CookieSyncManager syncManager;
    private final CookieManager cookieManager;

    public CookieHelper(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            syncManager = CookieSyncManager.createInstance(context);
            syncManager.sync();
        } else {
            syncManager = null;
        }
        cookieManager = CookieManager.getInstance();
    }

    public String getCookie(Uri uri) {
        return getCookie(uri.toString());
    }

    public String getCookie(String url) {
        if (syncManager != null) {
            syncManager.sync();
        }
        return cookieManager.getCookie(url);
    }

    public void flushCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            syncManager.sync();
        } else {
            cookieManager.flush();
        }
    }

    public void setCookie(Uri uri, String value) {
        setCookie(uri.toString(), value);
    }

    /**
     * Syncs before writing so the store is current, and again after so the new cookie is persisted
     * on older platforms.
     */
    public void setCookie(String url, String value) {
        if (syncManager != null) {
            syncManager.sync();
        }
        cookieManager.setCookie(url, value);
        if (syncManager != null) {
            syncManager.sync();
        }
    }

    public void setAcceptCookies(boolean accept) {
        cookieManager.setAcceptCookie(accept);
    }

}
