/*
 * Binds the account authenticator service that the package registers for the authenticator action,
 * and calls it through its binder the way AccountManager would. A Response stub records what each
 * call answers. The tests check three things: each screen request returns an intent for
 * GatewayActivity that carries an OAuthMessage of the expected type; addAccount is refused once an
 * account exists; and an AUTH_CODE token is a code the calling app's client can exchange for a
 * token of the user who last signed in on the page.
 */
package com.draratro.snei.np.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.draratro.snei.np.android.account.activity.GatewayActivity;
import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.message.OAuthMessage;
import com.draratro.snei.np.android.common.oauth.api.OAuthUrlBuilder;
import com.draratro.snei.np.android.harness.AppHarness;
import com.draratro.snei.np.android.stubs.SignInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The authenticator as AccountManager reaches it: the service the manifest registers for the
 * authenticator action is bound and called through its binder.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationServiceTest {

    /**
     * Used both as the package the authenticator intent is limited to and as the account type;
     * token types are this name plus "." plus the type name.
     */
    private static final String PKG = "com.draratro.snei.np.android.account";

    /** Keeps what the authenticator answers. */
    private static final class Response extends IAccountAuthenticatorResponse.Stub {
        /**
         * Both fields stay null until the authenticator answers, so a test checks that error is
         * null before it reads result.
         */
        Bundle result;
        String error;

        @Override
        public void onResult(Bundle value) {
            result = value;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // Code and message are kept in one string so a failed assertNull shows both.
            error = code + " " + message;
        }
    }

    private IAccountAuthenticator bind() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        Intent intent = new Intent("android.accounts.AccountAuthenticator").setPackage(PKG);
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        // Exactly one service of the package may answer the action; a second registration fails
        // the test here.
        assertEquals(1, services.size());
        Class<? extends Service> cls;
        try {
            // The resolved class must be a Service, so that Robolectric can build it.
            cls = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Each call creates a new service instance; the binder from onBind is wrapped in the same
        // interface AccountManager uses.
        return IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(cls, intent).create().get().onBind(intent));
    }

    /** The options AccountManager adds for the calling app, with the sample client's extras. */
    private static Bundle options() {
        Bundle options = AppHarness.sampleClient();
        // These are the keys AccountManager adds for the calling app, so the authenticator sees a
        // caller as it would on a device.
        options.putInt("callerUid", 10123);
        options.putString("androidPackageName", AppHarness.CALLER_PACKAGE);
        return options;
    }

    /** The gateway request of an answer: the intent must start GatewayActivity. */
    private static OAuthMessage gatewayRequest(Response response) {
        assertNull(response.error);
        Intent intent = response.result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(GatewayActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
        OAuthMessage message = (OAuthMessage) MessageCodec.parseIntent(intent, null);
        assertEquals(AppHarness.CALLER_PACKAGE, message.getPackageName());
        assertEquals("sample-client-id", message.createCredentials().getClientId());
        return message;
    }

    @Test
    public void addAccountAsksTheGatewayForALoginWhileTheDeviceHasNoAccount() throws Exception {
        Response response = new Response();
        bind().addAccount(response, PKG, null, null, options());
        // With no account on the device, addAccount leads to a gateway request of type 1.
        assertEquals(1, gatewayRequest(response).getType());

        // Once an account exists, a second addAccount gives no intent and returns only the
        // one-account instruction as its error message.
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(new Account("alice", PKG), null, null);
        response = new Response();
        bind().addAccount(response, PKG, null, null, options());
        assertNull(response.result.getParcelable(AccountManager.KEY_INTENT));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_account_sync_instruction_only_one_account),
                response.result.getString(AccountManager.KEY_ERROR_MESSAGE));
    }

    @Test
    public void screenTokenTypesAskTheGatewayForTheirRequest() throws Exception {
        String[] types = {"ACCESS_TOKEN", "NP_TICKET", "ACCOUNT_DIGEST", "REMOVE_ACCOUNT"};
        // Paired with types by index: for example, NP_TICKET at index 1 must produce message type
        // 2.
        int[] messageTypes = {1, 2, 3, 5};
        IAccountAuthenticator authenticator = bind();
        for (int i = 0; i < types.length; i++) {
            Response response = new Response();
            authenticator.getAuthToken(response, new Account("alice", PKG), PKG + "." + types[i], options());
            // The token type is the assertion message, so a failure names the type that went
            // wrong.
            assertEquals(types[i], messageTypes[i], gatewayRequest(response).getType());
        }
    }

    @Test
    public void authCodeIsFetchedWithTheSsoCookieOfTheLatestPageSignIn() throws Exception {
        AppHarness h = new AppHarness(null);
        h.signIn.addAccount("alice", "secret").addAccount("bob", "hunter2");
        IAccountAuthenticator authenticator = bind();
        for (String[] user : new String[][] {{"alice", "secret"}, {"bob", "hunter2"}}) {
            // Each user signs in on the page just before their request, so in the second round the
            // code must belong to bob and not to alice.
            h.signInOnPage(user[0], user[1]);
            Response response = new Response();
            authenticator.getAuthToken(response, new Account(user[0], PKG), PKG + ".AUTH_CODE", options());
            assertNull(response.error);
            assertEquals(user[0], response.result.getString(AccountManager.KEY_ACCOUNT_NAME));
            String code = response.result.getString(AccountManager.KEY_AUTHTOKEN);

            // the code is one the sign-in server gave for this user to the calling app's client
            OAuthMessage caller = (OAuthMessage) MessageCodec.create(3, options());
            // Exchanges the code at the caller's redirect URI. If the token info digest equals the
            // user's digest, the code was issued for that user.
            String accessToken = OAuthUrlBuilder.fetchTokenByCode("np", caller.createCredentials(), caller.createRequest(),
                    "https://caller.example/oauth/redirect", code).accessToken;
            assertEquals(SignInServer.digestOf(user[0]),
                    OAuthUrlBuilder.fetchTokenInfo("np", caller.createCredentials(), accessToken).digest);
        }
    }
}
