package com.draratro.snei.np.android.account.core.receiver;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.NpamClient;

/**
 * On the accounts-changed broadcast, clears what the SDK keeps for its accounts once none of this
 * package's account type is left. Account data itself goes with the account; the clear request
 * removes the rest.
 */
public abstract class BaseAccountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        final AccountSdk sdk = AccountSdk.instance;
        final String accountType = sdk.getServiceConfig().getPackageName();
        if (AccountManager.get(context).getAccountsByType(accountType).length == 0) {
            // Queued on the worker like the reset in AccountSdk.initialize; no callback is needed.
            final NpamClient client = sdk.getNpamClient();
            client.request(client.getRequestBuilder().buildClearRequest(), null);
        }
    }
}
