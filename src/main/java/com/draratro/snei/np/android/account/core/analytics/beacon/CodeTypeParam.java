/*
 * Formats the message type of events 100 and 101 as a two-letter name; only 1, 2, 3, 4, 6 and 10
 * are mapped, so a type such as 5 gives null.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.util.SparseArray;

final class CodeTypeParam extends IntParam {

    private final SparseArray names;

    CodeTypeParam(String key, String name, String format) {
        super(key, name, format);
        names = new SparseArray();
        names.append(1,  "AC");
        names.append(2,  "TO");
        names.append(3,  "TI");
        names.append(4,  "DI");
        names.append(6,  "RA");
        names.append(10, "GR");
    }

    @Override
    protected String formatInt(int value) {
        return (String) names.get(value);
    }

}
