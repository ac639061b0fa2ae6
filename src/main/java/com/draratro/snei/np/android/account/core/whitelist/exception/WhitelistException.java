/*
 * Whitelist failure carrying an integer reason code, optionally with a cause, both passed
 * unchanged to NpamReasonCodeException; the network, permission and protocol variants extend it.
 */
package com.draratro.snei.np.android.account.core.whitelist.exception;

import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

public class WhitelistException extends NpamReasonCodeException {

    private static final long serialVersionUID = 3525276285397376166L;

    public WhitelistException(int errorCode) {
        super(errorCode);
    }

    public WhitelistException(int errorCode, Throwable throwable) {
        super(errorCode, throwable);
    }

}
