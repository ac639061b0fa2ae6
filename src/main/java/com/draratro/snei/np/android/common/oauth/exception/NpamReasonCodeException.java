package com.draratro.snei.np.android.common.oauth.exception;

/**
 * Failure that carries an NPAM reason code, which ResultBundler turns into the error result's code.
 */
public class NpamReasonCodeException extends Exception {

    private static final long serialVersionUID = -3169537722453541530L;

    private final int reasonCode;

    public NpamReasonCodeException(int reasonCode) {
        super(String.format("reasonCode=0x%08X", reasonCode));
        this.reasonCode = reasonCode;
    }

    public NpamReasonCodeException(int reasonCode, Throwable cause) {
        super(String.format("reasonCode=0x%08X", reasonCode), cause);
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
