/*
 * Holds only a private constant equal to this class's simple name.
 */
package com.draratro.snei.np.android.common;

public class LogTag {

    private static final String TAG = LogTag.class.getSimpleName();
}
