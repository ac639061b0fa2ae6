/*
 * Wraps an IOException from whitelist network access as a WhitelistException. Its reason code
 * merges a fixed base code with a small code chosen by the exception's concrete type, and the
 * original exception is kept as the cause.
 */
package com.draratro.snei.np.android.account.core.whitelist.exception;

import com.draratro.snei.np.android.common.data.ErrorCodes;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public class WhitelistNetworkException extends WhitelistException {

    private static final long serialVersionUID = -1048304943325763119L;

    public WhitelistNetworkException(IOException throwable) {
        super(toReasonCode(-2147024896, throwable), throwable);
    }

    /**
     * The specific SSL subclasses are checked inside the SSLException branch so they win over the
     * generic 32. An SSLHandshakeException yields 33, a plain SSLException yields 32, and any
     * IOException that matches no branch keeps 255. ErrorCodes.combineFlags then merges the chosen
     * value with reasonCode.
     */
    private static int toReasonCode(int reasonCode, IOException ioException) {
        int ioReasonCode = 255;
        if (ioException instanceof SSLException) {
            if (ioException instanceof SSLProtocolException) {
                ioReasonCode = 36;
            } else if (ioException instanceof SSLPeerUnverifiedException) {
                ioReasonCode = 35;
            } else if (ioException instanceof SSLKeyException) {
                ioReasonCode = 34;
            } else if (ioException instanceof SSLHandshakeException) {
                ioReasonCode = 33;
            } else {
                ioReasonCode = 32;
            }
        } else {
            if (ioException instanceof SocketTimeoutException) { // NOTE: extends InterruptedIOException.
                ioReasonCode = 2;
            } else if (ioException instanceof ConnectException) { // extends SocketException
                ioReasonCode = 4;
            } else if (ioException instanceof NoRouteToHostException) { // extends SocketException
                ioReasonCode = 5;
            }
        }

        return ErrorCodes.combineFlags(reasonCode, ioReasonCode);
    }

}
