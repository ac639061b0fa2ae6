package com.draratro.snei.np.android.common.oauth.exception;

/**
 * The sign-in server's answer was not what the request expects (status, missing or unreadable
 * values). It has no detail or source of its own: both getters return null.
 */
public class VersaProtocolException extends VersaException {

    private static final long serialVersionUID = 8544617296587300416L;

    private final int httpStatus;
    private final int errorCode;

    public VersaProtocolException(int httpStatus, int errorCode) {
        super(String.format("httpStatus=%d, errorCode=0x%08X", httpStatus, errorCode));
        this.httpStatus = httpStatus;
        this.errorCode = errorCode;
    }

    public VersaProtocolException(int httpStatus, int errorCode, Throwable cause) {
        super(String.format("httpStatus=%d, errorCode=0x%08X", httpStatus, errorCode), cause);
        this.httpStatus = httpStatus;
        this.errorCode = errorCode;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return null;
    }

    public String getErrorSource() {
        return null;
    }
}
