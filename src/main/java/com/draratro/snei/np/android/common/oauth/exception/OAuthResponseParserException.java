package com.draratro.snei.np.android.common.oauth.exception;

/**
 * A value an OAuth response must carry is missing or malformed.
 */
public class OAuthResponseParserException extends Exception {

    private static final long serialVersionUID = -7950514662401893163L;

    public OAuthResponseParserException(String message) {
        super(message);
    }

    public OAuthResponseParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
