/*
 * Formats the event ID only when it is one of the seven IDs that Analytics emits, as the same
 * digits in text; any other ID, such as a missing one read as 0, gives null instead of a number.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.util.SparseArray;

final class EventIdParam extends IntParam {

    private final SparseArray names;

    EventIdParam(String key, String name, String format) {
        super(key, name, format);
        names = new SparseArray();
        names.append(100, "100");
        names.append(101, "101");
        names.append(200, "200");
        names.append(300, "300");
        names.append(301, "301");
        names.append(400, "400");
        names.append(500, "500");
    }

    @Override
    protected String formatInt(int code) {
        return (String) names.get(code);
    }

}
