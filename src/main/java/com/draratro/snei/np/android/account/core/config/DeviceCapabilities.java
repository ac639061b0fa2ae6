package com.draratro.snei.np.android.account.core.config;

import android.net.Uri;
import android.os.Build;

import com.draratro.snei.np.android.common.oauth.api.OAuthUrlBuilder;
import com.draratro.snei.np.android.common.oauth.model.OAuthConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Device and build settings. These are the plain settings: the "np" environment, the app's own
 * OAuth client, no URL rewriting, and the browser bar (Reload, Close) on.
 */
public final class DeviceCapabilities {

    public static final DeviceCapabilities instance = new DeviceCapabilities();

    /**
     * The NP environment every message carries. "np" is the production
     * environment, whose host names have no environment prefix.
     */
    private static final String ENVIRONMENT = "np";

    private static final String CLIENT_ID = "account-client-id";

    private static final String CLIENT_SECRET = "account-client-secret";

    private static final String REDIRECT_URI = "https://account.portal.example/oauth/redirect";

    private static final String SCOPE = "openid";

    private DeviceCapabilities() {
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Every device is supported, so callers are always checked against the whitelist.
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * The default is returned only while no environment is configured.
     */
    public static String getEnvironment(String defaultValue) {
        return (ENVIRONMENT != null) ? ENVIRONMENT : defaultValue;
    }

    /**
     * This app's own OAuth client, used where a request brings no client of its own.
     */
    public static OAuthConfig getDefaultOAuthConfig() {
        return new OAuthConfig(CLIENT_ID, CLIENT_SECRET, REDIRECT_URI, SCOPE);
    }

    public static Uri getBaseUri(String env) {
        return OAuthUrlBuilder.buildBaseUri(env);
    }

    /**
     * @return null, so the URI is kept as it is.
     */
    public static Uri replaceUri(Uri uri) {
        return null;
    }

    /**
     * @return null, so the URL is kept as it is.
     */
    public static String rewriteUrl(String url) {
        return null;
    }

    public static boolean isBrowserBarEnabled() {
        return true;
    }

    public static boolean isProgressBarHidden() {
        return false;
    }

    public static boolean isDebugTimingEnabled() {
        return false;
    }

    public static boolean isScreenCaptureRestricted() {
        return false;
    }

    /**
     * Regexes a whole URL must match to be loaded in the browser: the sign-in server and the
     * account portal of every environment, over https.
     */
    public static List<String> getWhitelistPatterns() {
        List<String> patterns = new ArrayList<String>();
        patterns.add("^https://auth\\.api\\.([^/?#.]+\\.)*signin\\.example([/?#].*)?$");
        patterns.add("^https://account\\.([^/?#.]+\\.)*portal\\.example([/?#].*)?$");
        return patterns;
    }
}
