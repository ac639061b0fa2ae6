/*
 * Sync adapter that moves no data. On the initialize request it turns syncing off for the given
 * account and authority when that account is registered under the account type taken from the
 * service config's package name. On any other request it only counts one skipped entry. Both
 * cancel callbacks just log and defer to the base class.
 */
package com.draratro.snei.np.android.account.core.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.common.Logger;

public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {

    public AccountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
            ContentProviderClient provider, SyncResult syncResult) {
        Logger.verbose(getClass().getSimpleName(), "onPerformSync");

        // The account type is the package name from AccountSdk's service config, so
        // AccountSdk.instance must be set up before any sync runs.
        String accountType = AccountSdk.instance.getServiceConfig().getPackageName();
        // The system sends a sync with SYNC_EXTRAS_INITIALIZE set to ask whether the account is
        // syncable; this branch answers that and returns without touching syncResult.
        if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, false)) {
            // Disable the sync if the account is associated with our app
            AccountManager amgr = AccountManager.get(getContext());
            Account[] regAccounts = amgr.getAccountsByType(accountType);
            boolean isRegistered = false;
            for (Account regAccount : regAccounts) {
                // Account.equals compares both name and type, so only the exact account the system
                // passed counts as registered.
                if (regAccount.equals(account)) {
                    isRegistered = true;
                    break;
                }
            }

            if (isRegistered) {
                // Marking the account not syncable (0) and turning off automatic sync keeps the
                // system from scheduling regular syncs of this authority for it.
                ContentResolver.setIsSyncable(account, authority, 0);
                ContentResolver.setSyncAutomatically(account, authority, false);
            }
            return;
        }

        // A non-initialize sync does no work and only raises the skipped-entries counter by one.
        syncResult.stats.numSkippedEntries++;
    }

    @Override
    public void onSyncCanceled() {
        Logger.verbose(getClass().getSimpleName(), "onSyncCanceled");
        super.onSyncCanceled();
    }

    @Override
    public void onSyncCanceled(Thread thread) {
        Logger.verbose(getClass().getSimpleName(), "onSyncCanceled");
        super.onSyncCanceled(thread);
    }

}
