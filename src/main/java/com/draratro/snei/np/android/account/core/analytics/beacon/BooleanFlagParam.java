/*
 * Formats the screen-state code of event 500 as a letter: 0 becomes B, 1 becomes F, and any other
 * value gives null.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.util.SparseArray;

final class BooleanFlagParam extends IntParam {

    private final SparseArray names;

    BooleanFlagParam(String key, String name, String format) {
        super(key, name, format);
        names = new SparseArray();
        names.append(0, "B");
        names.append(1, "F");
    }

    @Override
    protected String formatInt(int value) {
        return (String) names.get(value);
    }

}
