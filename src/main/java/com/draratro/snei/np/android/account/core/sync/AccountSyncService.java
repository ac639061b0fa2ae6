/*
 * Bound service that builds its sync adapter once in onCreate, through the subclass's
 * createAdapter with the application context and autoInitialize false. onBind hands that adapter's
 * binder to the system, and returns null if no adapter exists yet.
 */
package com.draratro.snei.np.android.account.core.sync;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class AccountSyncService extends Service {

    private AbstractThreadedSyncAdapter syncAdapter = null;
    
    protected abstract AbstractThreadedSyncAdapter createAdapter(Context appCtx, boolean autoInitialize);

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter != null ? syncAdapter.getSyncAdapterBinder() : null;
    }

    @Override
    public void onCreate() {
        if (syncAdapter == null) {
            syncAdapter = createAdapter(getApplicationContext(), false);
        }
    }
}
