/*
 * Reads an int from the event's Bundle and formats it: without a format string it is plain
 * decimal, otherwise String.format applies, so %08x turns 26 into 0000001a. Subclasses replace
 * formatInt with a lookup table and ignore the format.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import com.draratro.snei.np.android.account.core.analytics.AnalyticsEvent;

class IntParam extends ParamResolver {

    private final String format;

    protected IntParam(String key, String name, String format) {
        super(key, name);
        this.format = format;
    }

    protected String formatInt(int value) {
        return format == null ? String.valueOf(value) : String.format(format, value);
    }

    @Override
    protected String resolveValue(AnalyticsEvent event) {
        // A missing key gives 0, which is sent as 0 or as 0's mapped name.
        int value = event.getBundle().getInt(bundleKey);
        return formatInt(value);
    }

}
