package com.draratro.snei.np.android.common.oauth.exception;

/**
 * Base of the sign-in server failures: an error answer (server), an answer that can't be read
 * (protocol), or no answer at all (network).
 */
public abstract class VersaException extends Exception {

    private static final long serialVersionUID = 4019935311282046478L;

    protected VersaException(String message) {
        super(message);
    }

    protected VersaException(String message, Throwable cause) {
        super(message, cause);
    }
}
