package com.draratro.snei.np.android.account.core.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.NpamClient;
import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.message.OAuthMessage;
import com.draratro.snei.np.android.account.core.web.OAuthRequests;
import com.draratro.snei.np.android.common.oauth.api.OAuthParams;
import com.draratro.snei.np.android.common.oauth.model.OAuthToken;
import com.draratro.snei.np.android.harness.AppHarness;
import com.draratro.snei.np.android.stubs.SignInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each request kind RequestBuilder builds, through NpamClient.requestSync against the sign-in
 * stand-in: its result code and the result it hands back or stores.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestKindsTest {

    private static final String TYPE = "com.draratro.snei.np.android.account";

    private final AppHarness h = new AppHarness(null);
    private final NpamClient client = AccountSdk.instance.getNpamClient();
    private final RequestBuilder builder = client.getRequestBuilder();

    public RequestKindsTest() {
        h.signIn.addAccount("alice", "secret");
    }

    /** A caller's message of the given type (1 login, 2 OAuth token), for the sample client. */
    private static OAuthMessage message(int type) {
        return (OAuthMessage) MessageCodec.create(type - 1, AppHarness.sampleClient());
    }

    /** Runs the request; asserts its result code is 0 and gives the result it hands back. */
    private Bundle run(Bundle request) throws Exception {
        Bundle response = client.requestSync(request);
        assertEquals(0, client.getResponseParser().getResultCode(response));
        return client.getResponseParser().getAuthResponse(response).toBundle();
    }

    /** Signs in with the credentials request; returns the SSO cookie it keeps. */
    private String signIn() throws Exception {
        assertEquals(0, client.requestSync(builder.buildCredentialsRequest("alice", "secret")).getInt("SPM"));
        return client.getCredentialStore().getClientCookie();
    }

    /** The browser's token answer for the signed-in session (refresh token, JSON access token). */
    private OAuthToken browserToken() throws Exception {
        return OAuthRequests.fetchToken("np", DeviceCapabilities.getDefaultOAuthConfig(), new OAuthParams(), signIn());
    }

    /** Links the account of a browser sign-in, as a type 1 login does; returns it. */
    private Account link(OAuthToken token) throws Exception {
        OAuthMessage login = message(1);
        login.setRefreshToken(token.refreshToken);
        Bundle result = run(builder.buildTokenRequest(login));
        return new Account(result.getString(AccountManager.KEY_ACCOUNT_NAME), result.getString(AccountManager.KEY_ACCOUNT_TYPE));
    }

    private String storedRefreshToken(Account account) {
        return client.getCredentialStore().getRefreshToken("np", account);
    }

    @Test
    public void credentialsWithAWrongPasswordGiveTheServersReason() throws Exception {
        // the server's error_code (4100 = 0x1004) in a server error, as on the sign-in page
        Bundle response = client.requestSync(builder.buildCredentialsRequest("alice", "wrong"));
        assertEquals(0x80031004, client.getResponseParser().getResultCode(response));
        assertEquals("", client.getCredentialStore().getClientCookie());
    }

    @Test
    public void registerStoresTheAccountOfTheCallersTokens() throws Exception {
        OAuthToken token = browserToken();
        OAuthMessage login = message(1);
        login.setAccessToken(token.accessTokenJson);
        login.setRefreshToken(token.refreshToken);
        Bundle result = run(builder.buildRequest(login));
        assertEquals("alice", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(SignInServer.digestOf("alice"), result.getString("pl1"));
        assertEquals(token.refreshToken, storedRefreshToken(new Account("alice", TYPE)));
    }

    @Test
    public void verifyRefreshesTheStoredAccount() throws Exception {
        Account account = link(browserToken());
        Bundle result = run(builder.buildAccountRequest(account, message(1)));
        assertEquals("alice", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(SignInServer.digestOf("alice"), result.getString("pl1"));
    }

    @Test
    public void accountTokenGivesTheRefreshUrlOfTheStoredToken() throws Exception {
        Account account = link(browserToken());
        Bundle result = run(builder.buildAccountUpdateRequest(account, message(1)));
        String url = result.getString(AccountManager.KEY_AUTHTOKEN);
        assertTrue(url, url.startsWith("https://auth.api.signin.example/2.0/oauth/token?grant_type=refresh_token"));
        assertTrue(url, url.contains("refresh_token=" + android.net.Uri.encode(storedRefreshToken(account))));
        assertTrue(url, url.contains("client_id=sample-client-id"));
    }
}
