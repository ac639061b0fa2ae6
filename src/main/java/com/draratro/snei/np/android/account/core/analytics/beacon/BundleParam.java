package com.draratro.snei.np.android.account.core.analytics.beacon;

import com.draratro.snei.np.android.account.core.analytics.AnalyticsEvent;

/**
 * Takes the value as a String from the event's parameter bundle under bundleKey.
 */
class BundleParam extends ParamResolver {
    protected BundleParam(String key, String name) {
        super(key, name);
    }

    @Override
    protected String resolveValue(final AnalyticsEvent event) {
        String value = event.getBundle().getString(this.bundleKey);
        return this.filter(value);
    }

    /**
     * Hook for subclasses to transform the raw value; returning null drops the parameter.
     */
    protected String filter(String s) {
        return s;
    }
}
