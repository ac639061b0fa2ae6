/*
 * Wraps the Bundle an event was built from without copying it, so later changes to that Bundle
 * show through getBundle and toString.
 */
package com.draratro.snei.np.android.account.core.analytics;

import android.os.Bundle;

public class AnalyticsEvent {

    private final Bundle bundle;

    public AnalyticsEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public String toString() {
        return bundle.toString();
    }

}
