/*
 * Carries an auth gateway answer that could not be used. Callers can read the error code back,
 * while the HTTP status only appears in the message.
 */
package com.draratro.snei.np.android.common.oauth.exception;

/**
 * The auth gateway's answer could not be used: 1 = unexpected status, 2 = unreadable body.
 */
public class NpamAuthGatewayProtocolException extends NpamAuthGatewayException {

    private static final long serialVersionUID = 1420788155947731260L;

    private final int errorCode;

    /**
     * Both constructors build the same message, so status 500 with code 1 reads "httpStatus=500,
     * errorCode=1". Only the second constructor also keeps a cause.
     */
    public NpamAuthGatewayProtocolException(int httpStatus, int errorCode) {
        super(String.format("httpStatus=%d, errorCode=%d", httpStatus, errorCode));
        this.errorCode = errorCode;
    }

    public NpamAuthGatewayProtocolException(int httpStatus, int errorCode, Throwable cause) {
        super(String.format("httpStatus=%d, errorCode=%d", httpStatus, errorCode), cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
