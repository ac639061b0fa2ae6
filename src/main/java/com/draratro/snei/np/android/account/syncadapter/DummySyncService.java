/*
 * Makes the AccountSyncService base build this package's AccountSyncAdapter rather than the core
 * one: createAdapter delegates to the protected createSyncAdapter, which a subclass can override
 * to supply its own adapter.
 */
package com.draratro.snei.np.android.account.syncadapter;

import android.content.AbstractThreadedSyncAdapter;
import android.content.Context;

import com.draratro.snei.np.android.account.core.sync.AccountSyncService;

public class DummySyncService extends AccountSyncService {

    @Override
    protected AbstractThreadedSyncAdapter createAdapter(Context context, boolean autoInitialize) {
        return createSyncAdapter(context, autoInitialize);
    }

    protected AccountSyncAdapter createSyncAdapter(Context context, boolean autoInitialize) {
        return new AccountSyncAdapter(context, autoInitialize);
    }
}
