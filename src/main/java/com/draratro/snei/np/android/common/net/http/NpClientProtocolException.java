package com.draratro.snei.np.android.common.net.http;

import com.draratro.snei.np.android.common.oauth.exception.VersaException;

import java.io.IOException;

/**
 * Carries a sign-in server failure out of a {@link ResponseHandler}, which may only throw
 * IOException. The failure is the cause.
 */
public class NpClientProtocolException extends IOException {

    private static final long serialVersionUID = -5293358471502284290L;

    public NpClientProtocolException(VersaException cause) {
        super(cause.getMessage(), cause);
    }
}
