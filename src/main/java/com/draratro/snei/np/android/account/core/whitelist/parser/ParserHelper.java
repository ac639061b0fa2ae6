/*
 * Package-private class with no members or behavior of its own.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

class ParserHelper {
}
