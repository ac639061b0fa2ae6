/*
 * Carries an integer error code from the version info reader together with a parser line and
 * column, an HTTP status or a cause, depending on the constructor; -1 marks an unknown position
 * and 0 an absent status.
 */
package com.draratro.snei.np.android.account.core.update;

public class VersionInfoReaderException extends Exception {

    private static final long serialVersionUID = 8997867375182565755L;

    private final int mCode;
    private final int mLineNumber;
    private final int mColumnNumber;
    private final int mHttpStatusCode;

    public VersionInfoReaderException(int errorCode) {
        // Delegates with no position, which leaves the HTTP status at 0.
        this(errorCode, -1, -1);
    }

    /**
     * Used for non-200 responses, where no parser position applies.
     */
    public VersionInfoReaderException(int errorCode, int httpStatusCode) {
        mCode           = errorCode;
        mHttpStatusCode = httpStatusCode;

        mLineNumber     = -1;
        mColumnNumber   = -1;
    }

    public VersionInfoReaderException(int code, int lineNumber, int columnNumber) {
        mCode           = code;
        mHttpStatusCode = 0;

        mLineNumber     = lineNumber;
        mColumnNumber   = columnNumber;
    }

    public VersionInfoReaderException(int code, int lineNumber, int columnNumber, Throwable t) {
        super(t);
        mCode           = code;
        mHttpStatusCode = 0;

        mLineNumber     = lineNumber;
        mColumnNumber   = columnNumber;
    }

    public VersionInfoReaderException(int code, Throwable t) {
        this(code, -1, -1, t);
    }

    public int getCode() {
        return mCode;
    }
}
