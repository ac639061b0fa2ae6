/*
 * Declares a package-private class with no fields or methods.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

class AaUtils {
}
