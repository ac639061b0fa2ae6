/*
 * Re-exports generated layout IDs as constants, each equal to the R.layout field of the same name.
 */
package com.draratro.snei.np.android.account.core;

import com.draratro.snei.np.android.account.R;

/**
 * Layout resource IDs of the fragments.
 */
public final class LayoutIds {

    public static final int browser = R.layout.browser;

    public static final int error = R.layout.error;

    public static final int progress = R.layout.progress;

    public static final int update = R.layout.update;

    /**
     * The underscored name is kept as it is in R.layout.
     */
    public static final int update_terminate = R.layout.update_terminate;

}
