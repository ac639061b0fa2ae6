package com.draratro.snei.np.android.account.core.analytics.beacon;

import com.draratro.snei.np.android.account.core.analytics.AnalyticsEvent;

class LongParam extends ParamResolver {

    private final String format;

    protected LongParam(String key, String name, String format) {
        super(key, name);
        this.format = format;
    }

    /**
     * With no format the value is plain decimal, as used for the event time in milliseconds.
     */
    protected String formatLong(long value) {
        return format == null ? String.valueOf(value) : String.format(format, value);
    }

    @Override
    protected String resolveValue(AnalyticsEvent event) {
        // A missing key gives 0L, so the parameter is sent as "0" rather than left out.
        long value = event.getBundle().getLong(bundleKey);
        return formatLong(value);
    }

}
