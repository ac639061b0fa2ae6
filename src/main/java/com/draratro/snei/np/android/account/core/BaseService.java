/*
 * Service base that creates one ServiceCore when the service is created, hands its binder to
 * binding clients, and drops the core on destroy.
 */
package com.draratro.snei.np.android.account.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class BaseService extends Service {

    ServiceCore serviceCore = null;

    protected abstract ServiceCore createCore(Context context);
    
    @Override
    public IBinder onBind(Intent intent) {
        // When no core exists this returns null, which refuses the bind.
        return serviceCore != null ? serviceCore.getIBinder() : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The guard stops a repeated onCreate from replacing a core that already exists.
        if(null == serviceCore) {
            serviceCore = createCore(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, onBind returns null until onCreate builds a new core.
        serviceCore = null;
    }
    
}
