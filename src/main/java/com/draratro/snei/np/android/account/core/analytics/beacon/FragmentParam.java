/*
 * Formats the fragment ordinal of event 200 as a two-letter name. The keys follow the enum's
 * current order and so match the ordinal() that Analytics sends. A FragmentID not listed here
 * gives null.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.util.SparseArray;

import com.draratro.snei.np.android.account.core.fragment.FragmentID;

final class FragmentParam extends IntParam {

    private final SparseArray names;

    FragmentParam(String key, String name, String format) {
        super(key, name, format);
        names = new SparseArray();
        names.append(FragmentID.INIT.ordinal(),          "IN");
        names.append(FragmentID.INIT_PROGRESS.ordinal(), "IP");
        names.append(FragmentID.INIT_ERROR.ordinal(),    "IE");
        names.append(FragmentID.UPDATE.ordinal(),        "UD");
        names.append(FragmentID.WEB.ordinal(),           "WB");
        names.append(FragmentID.WEB_PROGRESS.ordinal(),  "WP");
        names.append(FragmentID.WEB_ERROR.ordinal(),     "WE");
    }

    @Override
    protected String formatInt(int pageId) {
        return (String) names.get(pageId);
    }

}
