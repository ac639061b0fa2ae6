package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by AnalyticsManager while it is running. The Adobe library wants lifecycle data
 * collected in every Activity's onResume and paused in its onPause, so the tracker's start and
 * stop follow resume and pause: when one Activity replaces another, the old one pauses before
 * the new one resumes.
 */
class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private final AnalyticsManager mManager;

    ActivityLifecycleHandler(AnalyticsManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.mManager.tracker.onActivityStart(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.mManager.tracker.onActivityStop(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
