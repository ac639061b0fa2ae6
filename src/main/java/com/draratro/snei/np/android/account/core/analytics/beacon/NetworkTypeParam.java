/*
 * Formats the network code from Analytics as one letter: -1 as U, 0 as D, 1 as W, 2 as M and 3 as
 * E; any other code gives null.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.util.SparseArray;

final class NetworkTypeParam extends IntParam {

    private final SparseArray names;

    NetworkTypeParam(String key, String name, String format) {
        super(key, name, format);
        names = new SparseArray();
        names.append(-1, "U");
        names.append(0,  "D");
        names.append(1,  "W");
        names.append(2,  "M");
        names.append(3,  "E");
    }

    @Override
    protected String formatInt(int value) {
        return (String) names.get(value);
    }

}
