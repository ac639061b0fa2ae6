package com.draratro.snei.np.android.account.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.draratro.snei.np.android.account.activity.MainActivity;
import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.NpamClient;
import com.draratro.snei.np.android.account.core.fragment.BrowserFragment;
import com.draratro.snei.np.android.account.core.message.MessageBase;
import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.harness.AppHarness;
import com.draratro.snei.np.android.harness.ShadowRequestHandler;
import com.draratro.snei.np.android.stubs.SignInServer;
import com.draratro.snei.np.android.stubs.StubNetwork;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A caller's request through GatewayActivity and MainActivity's sign-in page, and what the caller receives. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

    private static final String PKG = "com.draratro.snei.np.android.account";

    private final AppHarness h = new AppHarness(null);

    private final String alice = SignInServer.digestOf("alice");

    /** Sends the request and waits for the sign-in page (or the portal page) to load. */
    private AppHarness.SampleCaller start(int type, Bundle extras) {
        h.signIn.addAccount("alice", "secret");
        AppHarness.SampleCaller caller = h.startCaller(AppHarness.buildRequest(type, extras));
        assertTrue(h.waitUntil(() -> h.webView() != null && shadowOf(h.webView()).getLastLoadedUrl() != null, 20000));
        return caller;
    }

    /** Signs in on the page and waits for the caller's result. */
    private Bundle signIn(AppHarness.SampleCaller caller, String password, int resultCode) throws Exception {
        h.playSignInPage("alice", password);
        assertTrue(h.waitUntil(() -> caller.received, 30000));
        assertEquals(AppHarness.describe(caller.data), resultCode, caller.resultCode);
        return caller.data.getExtras();
    }

    /** Calls the sign-in stand-in as the sample client (form: POST, else GET) and returns its JSON answer. */
    private static JSONObject server(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://auth.api.signin.example" + path).openConnection();
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                "sample-client-id:sample-client-secret".getBytes(StandardCharsets.UTF_8)));
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Signs in with user name and password (credentials request, after the start-up reset); gives the client cookie kept. */
    private String credentialsSignIn() throws Exception {
        h.signIn.addAccount("alice", "secret");
        NpamClient client = AccountSdk.instance.getNpamClient();
        assertEquals(0, client.requestSync(client.getRequestBuilder().buildCredentialsRequest("alice", "secret")).getInt("SPM"));
        String cookie = AccountSdk.instance.getCredentialStore().getClientCookie();
        assertTrue(cookie, cookie.startsWith(SignInServer.SESSION_COOKIE + "="));
        return cookie;
    }

    /** The session cookie the sign-in page left in the browser. */
    private static String pageCookie() {
        String cookie = CookieManager.getInstance().getCookie("https://auth.api.signin.example/2.0/oauth/authorize");
        assertTrue(cookie, cookie.contains(SignInServer.SESSION_COOKIE + "="));
        return cookie;
    }

    private static Account[] storedAccounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(PKG);
    }

    @Test
    public void loginReturnsTheAccountAndStoresIt() throws Exception {
        AppHarness.SampleCaller caller = start(1, AppHarness.sampleClient());
        Bundle result = signIn(caller, "secret", Activity.RESULT_OK);

        assertEquals("alice", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(PKG, result.getString(AccountManager.KEY_ACCOUNT_TYPE));
        assertEquals(alice, result.getString("pl1"));
        Account[] accounts = storedAccounts();
        assertEquals(1, accounts.length);
        assertEquals("alice", accounts[0].name);
        assertEquals(alice, AccountSdk.instance.getCredentialStore().getAccessToken("np", accounts[0]));
        assertFalse(AccountSdk.instance.getCredentialStore().getRefreshToken("np", accounts[0]).isEmpty());
        assertEquals(pageCookie(), AccountSdk.instance.getCredentialStore().getClientCookie());
    }

    @Test
    public void rotationKeepsTheScreenAndTheFlow() throws Exception {
        h.signIn.addAccount("alice", "secret");
        AppHarness.SampleCaller caller = h.startCaller(AppHarness.buildRequest(1, AppHarness.sampleClient()));
        h.rotate(); // while the version check runs
        assertTrue(h.waitUntil(() -> h.webView() != null && shadowOf(h.webView()).getLastLoadedUrl() != null, 20000));
        h.rotate(); // on the sign-in page
        assertEquals("alice", signIn(caller, "secret", Activity.RESULT_OK).getString(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Test
    public void screenRecreatedDuringTheVersionCheckGoesOnToTheSignInPage() {
        CountDownLatch recreated = new CountDownLatch(1);
        StubNetwork.route("/versioninfo.xml", exchange -> {
            try {
                recreated.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MessageCodec.putMessageExtra(new Intent(), MessageCodec.create(0, AppHarness.sampleClient()))).setup();
        main.recreate(); // e.g. night mode turned on while the version document is read
        recreated.countDown();
        assertTrue(h.waitUntil(() -> main.get().getFragmentManager().findFragmentById(android.R.id.content)
                instanceof BrowserFragment, 20000));
    }

    @Test
    public void recreatedScreenKeepsTheResultItWasGiven() {
        MessageBase request = MessageCodec.create(0, AppHarness.sampleClient());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MessageCodec.putMessageExtra(new Intent(), request)).setup();
        main.get().finishWithResult(ResultBundler.createAccountResult(new Account("alice", PKG), alice));
        main.recreate();
        main.get().finish();
        assertEquals(Activity.RESULT_OK, shadowOf(main.get()).getResultCode());
        assertEquals("alice", ResultBundler.fromIntent(shadowOf(main.get()).getResultIntent()).toBundle()
                .getString(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Test
    @Config(shadows = ShadowRequestHandler.class)
    public void signInSendsItsFlowsAnalyticsHits() throws Exception {
        signIn(start(1, AppHarness.sampleClient()), "secret", Activity.RESULT_OK);
        assertTrue(h.waitUntil(() -> String.join("\n", h.beacons.hits).contains("action=state.end"), 10000));
        String hits = String.join("\n", h.beacons.hits);
        assertTrue(hits, hits.contains("pageName=android%3Assolib%3Asignin%3Aauthorize"));
        assertTrue(hits, hits.contains("action=state.start"));
    }

    @Test
    public void oauthCodeGivesTheCallerALiveAccessToken() throws Exception {
        AppHarness.SampleCaller caller = start(2, AppHarness.sampleClient());
        assertEquals("code", Uri.parse(shadowOf(h.webView()).getLastLoadedUrl()).getQueryParameter("response_type"));
        Bundle result = signIn(caller, "secret", Activity.RESULT_OK);

        assertEquals("alice", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(alice, server("/2.0/oauth/token/" + result.getString(AccountManager.KEY_AUTHTOKEN), null)
                .getString("digest"));
        assertEquals(pageCookie(), AccountSdk.instance.getCredentialStore().getClientCookie());
    }

    @Test
    public void clientInfoGivesTheCallerTheGatewaysRefreshToken() throws Exception {
        AppHarness.SampleCaller caller = start(3, AppHarness.sampleClient());
        Bundle result = signIn(caller, "secret", Activity.RESULT_OK);

        assertEquals("alice", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        JSONObject refreshed = server("/2.0/oauth/token", "grant_type=refresh_token&refresh_token="
                + Uri.encode(result.getString("adh")));
        assertEquals(alice, server("/2.0/oauth/token/" + refreshed.getString("access_token"), null).getString("digest"));
    }

    @Test
    public void wrongPasswordReachesTheCallerAsAnError() throws Exception {
        AppHarness.SampleCaller caller = start(1, AppHarness.sampleClient());
        Bundle result = signIn(caller, "wrong", Activity.RESULT_CANCELED);

        // the page's error_code (4100 = 0x1004) in the low word of the reason code
        assertEquals(0x1004, result.getInt("9qz") & 0xFFFF);
        assertFalse(result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
        assertEquals(0, storedAccounts().length);
    }

    @Test
    public void signOutRemovesTheAccountWhileTheStartUpResetKeepsIt() throws Exception {
        h.signIn.addAccount("alice", "secret");
        assertEquals(Activity.RESULT_OK, h.signInOnPage("alice", "secret").resultCode);
        NpamClient client = AccountSdk.instance.getNpamClient();
        assertEquals(0, client.requestSync(client.getRequestBuilder().buildResetRequest()).getInt("SPM"));
        assertEquals(1, storedAccounts().length);
        assertEquals("", AccountSdk.instance.getCredentialStore().getClientCookie());

        AppHarness.SampleCaller caller = start(5, AppHarness.sampleClient());
        Bundle result = signIn(caller, "secret", Activity.RESULT_OK);
        assertTrue(result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
        assertNull(result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(0, storedAccounts().length);
        assertEquals("", AccountSdk.instance.getCredentialStore().getClientCookie());
    }

    @Test
    public void sessionSequenceOneSignsInOnTheTokenPage() throws Exception {
        AppHarness.SampleCaller caller = start(10, AppHarness.sampleClient());
        Uri page = Uri.parse(shadowOf(h.webView()).getLastLoadedUrl());
        assertEquals("/2.0/oauth/authorize", page.getPath());
        assertEquals("token", page.getQueryParameter("response_type"));
        assertEquals("account-client-id", page.getQueryParameter("client_id"));

        Bundle result = signIn(caller, "secret", Activity.RESULT_OK);
        assertEquals("alice", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("alice", storedAccounts()[0].name);
    }

    @Test
    public void sessionOtherSequenceLoadsThePortalPageSignedIn() throws Exception {
        String clientCookie = credentialsSignIn();
        Bundle extras = AppHarness.sampleClient();
        extras.putInt("aiI", 4);
        extras.putString("QLm", "?lang=en&next=%2Fhome");
        AppHarness.SampleCaller caller = start(10, extras);

        assertEquals("https://account.portal.example/water/account-management.action?lang=en&next=%2Fhome",
                shadowOf(h.webView()).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie("https://auth.api.signin.example/2.0/oauth/authorize");
        assertTrue(cookie, cookie.contains(clientCookie));
        assertFalse(caller.received);
        String page = h.showPage();
        assertTrue(page, page.contains("account management") && page.contains("Signed in as alice"));
        h.tapLink(page, "sneiprls://close");
        assertTrue(h.waitUntil(() -> caller.received, 20000));
        assertEquals(-1895825153, caller.data.getIntExtra("9qz", 0));
    }
}
