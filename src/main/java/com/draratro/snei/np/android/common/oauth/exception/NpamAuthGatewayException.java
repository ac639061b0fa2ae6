package com.draratro.snei.np.android.common.oauth.exception;

/**
 * Base of the auth gateway failures (server, protocol, network).
 */
public abstract class NpamAuthGatewayException extends Exception {

    private static final long serialVersionUID = 2731868893425815601L;

    protected NpamAuthGatewayException(String message) {
        super(message);
    }

    protected NpamAuthGatewayException(String message, Throwable cause) {
        super(message, cause);
    }
}
