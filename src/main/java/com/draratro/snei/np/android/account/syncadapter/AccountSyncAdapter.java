/*
 * Concrete sync adapter for this package that passes both constructor arguments unchanged to the
 * core AccountSyncAdapter.
 */
package com.draratro.snei.np.android.account.syncadapter;

import android.content.Context;

public class AccountSyncAdapter extends com.draratro.snei.np.android.account.core.sync.AccountSyncAdapter {

    public AccountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

}
