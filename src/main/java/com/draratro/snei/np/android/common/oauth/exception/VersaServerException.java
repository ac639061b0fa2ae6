/*
 * Holds an OAuth error answer from the sign-in server: the HTTP status, the numeric error code,
 * the error text (kept as the source) and the description (kept as the detail). All four are fixed
 * at construction and read back through getters. The message repeats them for logs.
 */
package com.draratro.snei.np.android.common.oauth.exception;

/**
 * The sign-in server answered with an OAuth error: {@code error} (the source), {@code error_code}
 * and {@code error_description} (the detail).
 */
public class VersaServerException extends VersaException {

    private static final long serialVersionUID = -2236904719218164735L;

    private final int httpStatus;
    private final int errorCode;
    private final String errorDetail;
    private final String errorSource;

    public VersaServerException(int httpStatus, int errorCode, String errorDetail, String errorSource) {
        // The source is printed under the name error= and the detail comes last. Through
        // String.format a null text shows as "null", so status 400, source "invalid_grant", code 0
        // and no detail read "httpStatus=400, error=invalid_grant, errorCode=0, detail=null".
        super(String.format("httpStatus=%d, error=%s, errorCode=%d, detail=%s", httpStatus, errorSource,
                errorCode, errorDetail));
        this.httpStatus = httpStatus;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.errorSource = errorSource;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorSource() {
        return errorSource;
    }
}
