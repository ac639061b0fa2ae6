package com.draratro.snei.np.android.account.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draratro.snei.np.android.account.core.notification.UpdateNotifier;
import com.draratro.snei.np.android.account.core.update.PackageVersionInfo;
import com.draratro.snei.np.android.account.core.update.VersionInfoReaderException;
import com.draratro.snei.np.android.account.core.version.VersionChecker;
import com.draratro.snei.np.android.common.Logger;

/**
 * On boot, checks this package against the version-info document and posts a notification when
 * its support has ended or an update is out. The check needs the network, so it runs on its own
 * thread while goAsync keeps the broadcast open.
 */
public abstract class BaseBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkVersion();
                } finally {
                    pendingResult.finish();
                }
            }
        }).start();
    }

    /**
     * A document that cannot be read is only logged; no notification is posted then.
     */
    private void checkVersion() {
        final VersionChecker versionChecker = AccountSdk.instance.getVersionChecker();
        final UpdateNotifier notifier = AccountSdk.instance.getUpdateNotifier();
        try {
            final PackageVersionInfo info = versionChecker.fetch();
            switch (versionChecker.check(info)) {
            case VersionChecker.SUPPORT_TERMINATED:
                // A terminated package has no download URL; the notification opens the info page.
                notifier.showTerminateNotification(info.getInfoUrl());
                break;
            case VersionChecker.UPDATE_AVAILABLE:
            case VersionChecker.UPDATE_MANDATORY:
                notifier.showUpdateNotification(info.getAppUrl());
                break;
            }
        } catch (VersionInfoReaderException e) {
            Logger.infoWithCause(getClass().getSimpleName(), "checkVersion", e);
        }
    }
}
