/*
 * Re-exports the generated progress drawable ID as a plain constant.
 */
package com.draratro.snei.np.android.account.core;

import com.draratro.snei.np.android.account.R;

/**
 * Drawable resource IDs.
 */
public final class DrawableRes {

    public static final int progress = R.drawable.progress;

}
