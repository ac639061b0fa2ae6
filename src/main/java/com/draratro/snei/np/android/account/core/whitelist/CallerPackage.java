package com.draratro.snei.np.android.account.core.whitelist;

import android.content.Context;
import android.content.pm.PackageManager;

import com.draratro.snei.np.android.common.Logger;

/**
 * The package asking for access, as PackageElement checks it: its name and installed version code.
 */
public final class CallerPackage {

    public final String packageName;

    public final int versionCode;

    private CallerPackage(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    /**
     * The version code is read from PackageManager; a package that is not installed gets -1,
     * which no condition accepts. The whitelist document lists no signatures, so the signature is
     * not part of the check.
     */
    public static CallerPackage fromPackage(Context context, String packageName, String signature) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.infoFormatted("Whitelist", "Package not found. (%s)", packageName);
            versionCode = -1;
        }
        return new CallerPackage(packageName, versionCode);
    }
}
