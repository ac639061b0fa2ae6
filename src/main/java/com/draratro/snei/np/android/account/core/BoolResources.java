/*
 * Re-exports a generated boolean resource ID as a plain constant.
 */
package com.draratro.snei.np.android.account.core;

import com.draratro.snei.np.android.account.R;

/**
 * Boolean resource IDs.
 */
public final class BoolResources {

    public static final int is_television = R.bool.is_television;

}
