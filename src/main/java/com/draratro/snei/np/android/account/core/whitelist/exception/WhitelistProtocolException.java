/*
 * Whitelist exception whose code merges a caller-supplied reason code into a fixed base code
 * through ErrorCodes.combineFlags; no cause is kept.
 */
package com.draratro.snei.np.android.account.core.whitelist.exception;

import com.draratro.snei.np.android.common.data.ErrorCodes;

public class WhitelistProtocolException extends WhitelistException {

    private static final long serialVersionUID = 3012689602136321917L;

    public WhitelistProtocolException(int reasonCode) {
        super(ErrorCodes.combineFlags(-2146959360, reasonCode));
    }

}
