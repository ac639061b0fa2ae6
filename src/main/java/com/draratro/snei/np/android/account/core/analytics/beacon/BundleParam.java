package com.draratro.snei.np.android.account.core.analytics.beacon;

import com.draratro.snei.np.android.account.core.analytics.AnalyticsEvent;

/**
 * Takes the value as a String from the event's parameter bundle under constKey.
 */
class BundleParam extends ParamResolver {
    protected BundleParam(String k, String t) {
        super(k, t);
    }

    @Override
    protected String resolveValue(final AnalyticsEvent event) {
        String value = event.getBundle().getString(this.constKey);
        return this.filter(value);
    }

    /**
     * Hook for subclasses to transform the raw value; returning null drops the parameter.
     */
    protected String filter(String s) {
        return s;
    }
}
