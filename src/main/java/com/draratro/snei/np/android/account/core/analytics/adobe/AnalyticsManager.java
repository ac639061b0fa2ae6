/*
 * Keeps one process-wide manager that gates analytics sending. initialize must run before
 * getInstance, which throws otherwise, and repeated initialize calls keep the first instance. The
 * int state moves from 0 to 1 when an Application and a usable tracker exist, and to 2 once
 * activity lifecycle callbacks are registered. track sends only in state 2, and shutdown drops the
 * state back to 0 and clears the singleton.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.app.Application;
import android.content.Context;

import com.draratro.snei.np.android.common.Logger;

public class AnalyticsManager {
    private static AnalyticsManager sInstance;

    private final Application mApplication;
    private final ActivityLifecycleHandler mCallbacks;
    final AdobeTracker tracker;

    // 0 = inactive, 1 = ready (callbacks not registered), 2 = running (callbacks registered)
    private int state;

    private AnalyticsManager(Context context, AdobeTracker tracker, boolean useNativeApi) {
        this.state = 0;

        Application app = AnalyticsManager.resolveApplication(context);
        this.mApplication = app;

        this.tracker = tracker;

        if (useNativeApi) {
            this.mCallbacks = new ActivityLifecycleHandler(this);
        }
        else {
            this.mCallbacks = null;
        }

        // Without an Application or the library, the state stays 0 and refreshState does nothing,
        // so every track call is dropped.
        if ((app != null) && tracker.isAvailable()) {
            this.state = 1;
        }

        // Moves a ready manager straight to running, so a newly built manager with a usable
        // tracker starts in state 2.
        this.refreshState();
    }

    private static Application resolveApplication(Context context) {
        Application result;

        Context maybeApp = context.getApplicationContext();
        // If the application context isn't an Application, the result is null, and the manager
        // stays inactive.
        if((maybeApp instanceof Application) == false) {
            Logger.verboseFormatted("Analytics(AA)", "Failed to get Application instance.");
            result = null;
        }
        else {
            result = (Application) maybeApp;
        }

        return result;
    }

    public static AnalyticsManager getInstance() {
        if(sInstance == null){
            //manager not initialized
            throw new IllegalStateException(AnalyticsManager.class.getSimpleName() + " not initialized.");
        }

        return sInstance;
    }

    public static void initialize(Context context){
        if(sInstance == null) {
            AdobeTracker tracker = new AdobeTracker(context, true);
            sInstance = new AnalyticsManager(context, tracker, true);
        }
    }

    public static void shutdown(){
        if(sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    private void unregisterCallbacks(){
        // Acts only from state 2. State 1 already has no callbacks, and state 0 never registered
        // them.
        if(this.isActive() && this.isPaused() == false) {
            if(this.mCallbacks != null) {
                this.mApplication.unregisterActivityLifecycleCallbacks(this.mCallbacks);
            }
            Logger.infoFormatted("Analytics(AA)", "Change state. (%d --> %d)", this.state, 1);
            this.state = 1;
        }
    }

    private void registerCallbacks(){
        if(this.isActive() && this.isRunning() == false) {
            // When useNativeApi is false there are no callbacks to register, but the state still
            // reaches 2 so tracking works.
            if(this.mCallbacks != null) {
                this.mApplication.registerActivityLifecycleCallbacks(this.mCallbacks);
            }
            Logger.infoFormatted("Analytics(AA)", "Change state. (%d --> %d)", this.state, 2);
            this.state = 2;
        }
    }

    final void refreshState(){
        this.registerCallbacks();
    }

    private void release() {
        Logger.infoFormatted("Analytics(AA)", null);

        if(this.isActive()){
            this.unregisterCallbacks();
            // Set after unregistering so that isActive is still true for the guard inside that
            // call.
            this.state = 0;
        }
    }

    public Context getContext(){
        return this.mApplication;
    }

    public boolean isActive() {
        return this.state > 0;
    }

    public boolean isPaused(){
        return this.state == 1;
    }

    public boolean isRunning(){
        return this.state == 2;
    }

    void track(Event event){
        // Registers again first, so a manager that dropped to state 1 resumes running on the next
        // event.
        this.refreshState();

        if(this.isRunning()) {
            this.tracker.track(event);
        }
    }
}
