package com.draratro.snei.np.android.common.oauth.exception;

/**
 * The auth gateway answered with an error; the code is its {@code error_code}.
 */
public class NpamAuthGatewayServerException extends NpamAuthGatewayException {

    private static final long serialVersionUID = -4880377722093563446L;

    private final int errorCode;

    public NpamAuthGatewayServerException(int httpStatus, int errorCode) {
        super(String.format("httpStatus=%d, errorCode=%d", httpStatus, errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
