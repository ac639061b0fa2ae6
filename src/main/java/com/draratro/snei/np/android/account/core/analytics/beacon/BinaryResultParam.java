/*
 * Formats the result code of event 101 as a letter: 0 becomes S, 1 becomes C, and any other value
 * gives null, whatever the format string.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.util.SparseArray;

final class BinaryResultParam extends IntParam {

    private final SparseArray names;

    BinaryResultParam(String key, String name, String format) {
        super(key, name, format);
        names = new SparseArray();
        names.append(0, "S");
        names.append(1, "C");
    }

    @Override
    protected String formatInt(int value) {
        return (String) names.get(value);
    }

}
