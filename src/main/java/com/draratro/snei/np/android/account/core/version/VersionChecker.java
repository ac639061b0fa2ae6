package com.draratro.snei.np.android.account.core.version;

import android.content.Context;
import android.content.pm.PackageManager;

import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.account.core.update.PackageVersionInfo;
import com.draratro.snei.np.android.account.core.update.VersionInfoReader;
import com.draratro.snei.np.android.account.core.update.VersionInfoReaderException;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.oauth.api.OAuthUrlBuilder;

/**
 * Reads this package's entry from the version-info document and compares it with the installed
 * version code. fetch goes to the network, so it must not run on the main thread.
 */
public class VersionChecker {

    private static final String LOG_TAG = "VersionChecker";

    public static final int UP_TO_DATE = 0;
    public static final int UPDATE_AVAILABLE = 1;
    public static final int UPDATE_MANDATORY = 2;
    public static final int SUPPORT_TERMINATED = 3;

    /**
     * The %s is the environment prefix, empty for the "np" environment.
     */
    private static final String VERSION_INFO_URL = "https://update.%ssignin.example/versioninfo.xml";

    private static final int TIMEOUT_MILLIS = 30000;

    private final Context context;

    public VersionChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the document has no valid entry for this package.
     */
    public PackageVersionInfo fetch() throws VersionInfoReaderException {
        final String env = DeviceCapabilities.getEnvironment(null);
        final String url = String.format(VERSION_INFO_URL, OAuthUrlBuilder.getEnvironmentPrefix(env));
        final VersionInfoReader reader = new VersionInfoReader(url);
        return reader.getPackage(context.getPackageName(), TIMEOUT_MILLIS);
    }

    /**
     * A version below the minimum supported or the security update version must be updated; one
     * below the latest only may be. A null entry (none in the document) counts as up to date.
     */
    public int check(PackageVersionInfo info) {
        if (info == null) {
            return UP_TO_DATE;
        }
        if (info.isSupportTerminated()) {
            return SUPPORT_TERMINATED;
        }
        final int installed = getInstalledVersionCode();
        Logger.infoFormatted(LOG_TAG, "installed=%d, min=%d, security=%d, latest=%d", installed,
                info.getMinSupportedVersion(), info.getSecurityUpdateVersion(), info.getLatestVersion());
        if (installed < info.getMinSupportedVersion() || installed < info.getSecurityUpdateVersion()) {
            return UPDATE_MANDATORY;
        }
        if (installed < info.getLatestVersion()) {
            return UPDATE_AVAILABLE;
        }
        return UP_TO_DATE;
    }

    /**
     * Returns -1 if the package cannot be found.
     */
    private int getInstalledVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.infoFormatted(LOG_TAG, "Package not found. (%s)", context.getPackageName());
            return -1;
        }
    }
}
