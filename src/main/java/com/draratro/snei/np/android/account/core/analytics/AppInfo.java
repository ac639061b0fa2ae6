/*
 * Reads this app's own version code and package name once, for Analytics to stamp on every event
 * as APP_VERSION and SENDER_ID.
 */
package com.draratro.snei.np.android.account.core.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

import com.draratro.snei.np.android.common.Logger;

class AppInfo {
    public final int versionCode;
    public final String senderId;

    private AppInfo(int versionCode, String senderId) {
        this.versionCode = versionCode;
        this.senderId = senderId;
    }

    public static AppInfo create(Context context) {
        int versionCode = readVersionCode(context);
        String senderId = context.getPackageName();
        Logger.verboseFormatted("Analytics", "npamVersionCode=%d", versionCode);
        Logger.verboseFormatted("Analytics", "senderId=%s", senderId);
        return new AppInfo(versionCode, senderId);
    }

    /**
     * Looks up the app's own package; if that lookup fails, -1 is logged and returned, so building
     * events can still go on.
     */
    private static int readVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            return manager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.infoFormatted(
                    "Analytics",
                    "Package not found. (%s)", context.getPackageName());
            return -1;
        }
    }

}
