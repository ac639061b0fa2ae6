/*
 * Maps exception types through ResultBundler.toErrorResult to the ErrorResult a caller receives.
 * The checks cover the reason code and, where the exception carries them, the sub-error code, HTTP
 * status, error source, message text and retry rule. An ErrorResult is also round-tripped through
 * an Intent, and a Bundle with an unknown result type must read back as null. The helpers code()
 * and versaNetwork() reduce each case to the integer reason code alone.
 */
package com.draratro.snei.np.android.account.core.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.draratro.snei.np.android.account.core.ResourceIds;
import com.draratro.snei.np.android.account.core.whitelist.exception.WhitelistPermissionException;
import com.draratro.snei.np.android.common.oauth.exception.AccountWebAppException;
import com.draratro.snei.np.android.common.oauth.exception.NpamAuthGatewayNetworkException;
import com.draratro.snei.np.android.common.oauth.exception.NpamAuthGatewayProtocolException;
import com.draratro.snei.np.android.common.oauth.exception.NpamAuthGatewayServerException;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;
import com.draratro.snei.np.android.common.oauth.exception.VersaNetworkException;
import com.draratro.snei.np.android.common.oauth.exception.VersaProtocolException;
import com.draratro.snei.np.android.common.oauth.exception.VersaServerException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Exception kinds to reason codes: the facility (high word, as ErrorMessages names them) and the
 * failure within it (low word).
 */
@RunWith(RobolectricTestRunner.class)
public class ResultBundlerTest {

    private static int code(Throwable e) {
        // Gives only the reason code; tests that need other fields call toErrorResult themselves.
        return ResultBundler.toErrorResult(e).getResultCode();
    }

    private static int versaNetwork(IOException cause) {
        // The I/O failure goes in as the cause, because the low word is chosen from the cause's
        // class.
        return code(new VersaNetworkException(cause));
    }

    @Test
    public void signInServerFailuresUseTheirFacilities() {
        ErrorResult server = ResultBundler.toErrorResult(new VersaServerException(400, 1234, "detail", "invalid_grant"));
        // The server's error code 1234 becomes the low word under facility 0x8003, and is also
        // kept as the sub-error code, next to the status and the error source.
        assertEquals(0x80030000 | 1234, (int) server.getResultCode());
        assertEquals(1234, (int) server.getSubErrorCode());
        assertEquals(400, (int) server.getHttpStatus());
        assertEquals("invalid_grant", server.getErrorSource());
        // A protocol failure uses facility 0x8002, with its second argument 7 as the low word; the
        // status 200 does not enter the code.
        assertEquals(0x80020000 | 7, code(new VersaProtocolException(200, 7)));

        // Network: the I/O failure picks the low word; SSL subclasses before the generic 32.
        assertEquals(0x80010002, versaNetwork(new SocketTimeoutException()));
        // ConnectException and UnknownHostException share low word 4. A plain IOException,
        // matching no more specific class, falls to 0xFF.
        assertEquals(0x80010004, versaNetwork(new ConnectException()));
        assertEquals(0x80010005, versaNetwork(new NoRouteToHostException()));
        assertEquals(0x80010004, versaNetwork(new UnknownHostException()));
        assertEquals(0x800100FF, versaNetwork(new IOException()));
        assertEquals(0x80010020, versaNetwork(new SSLException("x")));
        // SSLHandshake, SSLKey, SSLPeerUnverified and SSLProtocol exceptions map to 0x21 through
        // 0x24, in that order.
        assertEquals(0x80010021, versaNetwork(new SSLHandshakeException("x")));
        assertEquals(0x80010022, versaNetwork(new SSLKeyException("x")));
        assertEquals(0x80010023, versaNetwork(new SSLPeerUnverifiedException("x")));
        assertEquals(0x80010024, versaNetwork(new SSLProtocolException("x")));
    }

    @Test
    public void authGatewayFailuresUseTheirFacilities() {
        // The gateway has its own facilities: 0x8006 for server, 0x8005 for protocol and 0x8004
        // for network. Its network case reuses the sign-in server's low words, with timeout 2 and
        // handshake 0x21.
        assertEquals(0x80060000 | 21, code(new NpamAuthGatewayServerException(400, 21)));
        assertEquals(0x80050002, code(new NpamAuthGatewayProtocolException(200, 2)));
        assertEquals(0x80040002, code(new NpamAuthGatewayNetworkException(new SocketTimeoutException())));
        assertEquals(0x80040021, code(new NpamAuthGatewayNetworkException(new SSLHandshakeException("x"))));
    }

    @Test
    public void webPageCodeWinsOverItsSignInServerCause() {
        // The web page's code 7 becomes the low word under facility 0x8013.
        assertEquals(0x80130007, code(new AccountWebAppException(7)));
        ErrorResult withCause = ResultBundler.toErrorResult(
                new AccountWebAppException(7, new VersaServerException(401, 99, "d", "s")));
        // With a server cause, the code still comes from the page's 7, while the HTTP status 401
        // is taken from the cause.
        assertEquals(0x80130007, (int) withCause.getResultCode());
        assertEquals(401, (int) withCause.getHttpStatus());
    }

    @Test
    public void reasonCodesPassThroughAndOtherFailuresAreGeneral() {
        // A reason code exception passes its code through unchanged, the whitelist exception has a
        // fixed code, and an exception with no mapping gets 0x8F0000FF.
        assertEquals(0x80101234, code(new NpamReasonCodeException(0x80101234)));
        assertEquals(0x80090001, code(new WhitelistPermissionException()));
        assertEquals(0x8F0000FF, code(new IllegalStateException()));
    }

    @Test
    public void errorResultCarriesMessageAndRetryRuleOfItsCode() {
        ErrorResult timeout = ResultBundler.toErrorResult(new VersaNetworkException(new SocketTimeoutException()));
        // A timeout counts as retryable and gets the connection-failure text, while a protocol
        // failure gets the server-failure text. Both texts are read from the app's string
        // resources.
        assertTrue(timeout.isRetryable());
        assertEquals(RuntimeEnvironment.getApplication().getString(ResourceIds.msg_error_connection_failure),
                timeout.getErrorMessage());
        assertEquals(RuntimeEnvironment.getApplication().getString(ResourceIds.msg_error_server_failure),
                ResultBundler.toErrorResult(new VersaProtocolException(200, 1)).getErrorMessage());
    }

    @Test
    public void resultSurvivesTheIntentAndUnknownTypesGiveNull() {
        ErrorResult sent = ResultBundler.toErrorResult(new VersaServerException(400, 1234, "detail", "src"));
        // attachToIntent followed by fromIntent keeps the result code and the error detail.
        ErrorResult got = (ErrorResult) ResultBundler.fromIntent(ResultBundler.attachToIntent(new Intent(), sent));
        assertEquals(sent.getResultCode(), got.getResultCode());
        assertEquals("detail", got.getErrorDetail());
        // a token result whose tokens were not given still makes its bundle
        assertFalse(ResultBundler.createOAuthResult(new Account("alice", "t"), null, "id").toBundle().containsKey("SRQ"));

        android.os.Bundle unknown = new android.os.Bundle();
        // Result type 55 is not known, so fromBundle gives null.
        unknown.putInt("sI2", 55);
        assertNull(ResultBundler.fromBundle(unknown));
    }
}
