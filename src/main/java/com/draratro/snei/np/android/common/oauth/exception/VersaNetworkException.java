package com.draratro.snei.np.android.common.oauth.exception;

import java.io.IOException;

/**
 * The sign-in server could not be reached; the cause is the I/O failure.
 */
public class VersaNetworkException extends VersaException {

    private static final long serialVersionUID = -6016129934000834617L;

    public VersaNetworkException(IOException cause) {
        super(cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
    }
}
