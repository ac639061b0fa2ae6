/*
 * Application base that initializes the AccountSdk singleton when the process starts and resets it
 * on termination; subclasses supply the activity provider and the config.
 */
package com.draratro.snei.np.android.account.core;

import android.app.Application;

import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

public abstract class BaseApplication extends Application {

    protected abstract ActivityProvider createActivityProvider();
    
    protected abstract ServiceConfig createServiceConfig();
    
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Both factory methods run before initialize. A reason-code failure is only logged, so
            // the app keeps running with the singleton uninitialized and its getters returning
            // null.
            AccountSdk.instance.initialize(this, createActivityProvider(), createServiceConfig());
        } catch (NpamReasonCodeException e) {
            Logger.infoWithCause(getClass().getSimpleName(), "onCreate", e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on real devices reset is not
        // reached through this path.
        AccountSdk.instance.reset(this);
    }
      
}
