/*
 * Provides check, whose empty body makes every call a no-op.
 */
package com.draratro.snei.np.android.common;

public class Checks {

    public static void check(Object object) {
    }
}
