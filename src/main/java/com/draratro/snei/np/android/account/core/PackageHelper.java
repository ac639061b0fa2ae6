package com.draratro.snei.np.android.account.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.draratro.snei.np.android.common.Logger;

/**
 * This app's own package information. getPackageInfo is null before init and after release.
 */
public class PackageHelper {

    private final Context context;
    private PackageInfo packageInfo = null;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public void init() {
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot happen for the running package; logged only.
            Logger.debugWithCause("SNPAM.d", "PackageHelper.init", e);
        }
    }

    public void release() {
        packageInfo = null;
    }

    public ApplicationInfo getApplicationInfo() {
        return context.getApplicationInfo();
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }
}
