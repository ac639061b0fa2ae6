/*
 * Guards every library call behind a null check on the bridge, so tracking and the lifecycle hooks
 * become silent no-ops when the Adobe library isn't available.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.app.Activity;
import android.content.Context;

class AdobeTracker {

    private final AdobeBridge mBridge;

    public AdobeTracker(Context context, boolean requireConfig) {
        this.mBridge = AdobeBridge.create();
        if (isAvailable() && requireConfig) {
            this.mBridge.configure(context);
        }
    }

    public boolean isAvailable(){
        return mBridge != null;
    }

    public void track(Event event){
        if(this.isAvailable()) {
            // sendOnce skips events already marked as sent, so tracking the same event twice sends
            // it only once.
            event.sendOnce(this.mBridge);
        }
    }

    public void onActivityStart(Activity activity){
        if(this.isAvailable()) {
            this.mBridge.collectLifecycleData(activity, null);
        }
    }

    public void onActivityStop(Activity activity) {
        if(this.isAvailable()) {
            this.mBridge.pause();
        }
    }
}
