/*
 * Wraps the Adobe Mobile library's static Config and Analytics calls behind one instance, logging
 * each call first. Instances come only from create, which returns null when the library is absent
 * or reports no version. Code holding a bridge therefore reaches the library's classes only after
 * they have loaded.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.app.Activity;
import android.content.Context;

import com.adobe.mobile.Config;
import com.draratro.snei.np.android.common.Logger;

import java.util.HashMap;
import java.util.Map;

class AdobeBridge {

    private AdobeBridge(){
    }

    /**
     * Available only when the library classes load and Config.getVersion() is non-null.
     * NoClassDefFoundError is caught so the app runs without the library.
     */
    public static boolean isAvailable(){
        boolean available = true;

        try {
            // Touching Config here is what raises NoClassDefFoundError when the library isn't on
            // the classpath.
            if(Config.getVersion() == null){
                available = false;
            }
        }
        catch(NoClassDefFoundError ex){
            Logger.infoFormatted("Analytics(AA)", "%s, %s", ex.getClass().getSimpleName(), ex.getMessage());

            available = false;
        }

        return available;
    }

    public static AdobeBridge create(){
        if(!isAvailable()){
            return null;
        }

        return new AdobeBridge();
    }

    public void collectLifecycleData(Activity activity, Map launchData) {
        Logger.infoFormatted("Analytics(AA)", "activity=%s, contextData=%s",
                activity == null ? null : activity.getClass().getSimpleName(),
                launchData);

        // AdobeTracker passes null launch data, and it is forwarded unchanged.
        Config.collectLifecycleData(activity, launchData);
    }

    public void configure(Context context){
        // AdobeTracker calls this once, when configuration is required.
        Config.setContext(context);
    }

    public void trackState(String state, HashMap contextData) {
        Logger.infoFormatted("Analytics(AA)", "state=%s, contextData=%s", state, contextData);
        com.adobe.mobile.Analytics.trackState(state, contextData);
    }

    public void trackAction(String action, HashMap contextData) {
        Logger.infoFormatted("Analytics(AA)", "action=%s, contextData=%s", action, contextData);
        com.adobe.mobile.Analytics.trackAction(action, contextData);
    }

    public void pause() {
        Logger.infoFormatted("Analytics(AA)", null);
        // Pairs with collectLifecycleData as the activity-stop half of lifecycle collection.
        Config.pauseCollectingLifecycleData();
    }
}
