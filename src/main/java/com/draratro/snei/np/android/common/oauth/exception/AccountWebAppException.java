package com.draratro.snei.np.android.common.oauth.exception;

/**
 * An error the account web pages reported, with the page's code; a sign-in server failure behind
 * it may be given as the cause.
 */
public class AccountWebAppException extends Exception {

    private static final long serialVersionUID = 6208165349102466135L;

    private final int errorCode;

    public AccountWebAppException(int errorCode) {
        super(String.format("errorCode=%d", errorCode));
        this.errorCode = errorCode;
    }

    public AccountWebAppException(int errorCode, VersaException cause) {
        super(String.format("errorCode=%d", errorCode), cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
