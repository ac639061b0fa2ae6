package com.draratro.snei.np.android.common.oauth.exception;

import java.io.IOException;

/**
 * The auth gateway could not be reached; the cause is the I/O failure.
 */
public class NpamAuthGatewayNetworkException extends NpamAuthGatewayException {

    private static final long serialVersionUID = -1338163180622957432L;

    public NpamAuthGatewayNetworkException(IOException cause) {
        super(cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
    }
}
