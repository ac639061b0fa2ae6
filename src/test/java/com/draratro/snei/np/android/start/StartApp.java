package com.draratro.snei.np.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.harness.AppHarness;
import com.draratro.snei.np.android.harness.ShadowRequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app (not a test; surefire runs it only when named):
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dtype=1 -Duser=alice -Dpassword=secret
 * A sample caller sends a request of the given type; the user signs in on the page with the given
 * user name and password. Prints each screen and what the caller receives. Type 10 takes
 * -Dsequence (1, the default, is the token page; 2 to 8 an account page, shown after a sign-in
 * (type 1) and closed by its close link).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRequestHandler.class)
public class StartApp {

    /** The accounts the sign-in stand-in knows. */
    private static final String[][] ACCOUNTS = {{"alice", "secret"}, {"bob", "hunter2"}};

    private static final String VERSION_INFO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VersionInfo>\n"
            + "  <Package name=\"com.draratro.snei.np.android.account\">\n"
            + "    <InfoUrl>https://update.signin.example/info/account.html</InfoUrl>\n"
            + "    <MinSupportedVersion>1</MinSupportedVersion>\n    <LatestVersion>1</LatestVersion>\n"
            + "    <AppUrl>https://update.signin.example/app/account.apk</AppUrl>\n"
            + "  </Package>\n</VersionInfo>\n";

    @Test
    public void start() throws Exception {
        int type = Integer.parseInt(System.getProperty("type", "1"));
        int sequence = Integer.parseInt(System.getProperty("sequence", "1"));
        String user = System.getProperty("user", "alice");
        String password = System.getProperty("password", "secret");
        System.out.println("[app] " + RuntimeEnvironment.getApplication().getClass().getName()
                + "; request type " + type + ", user " + user);

        AppHarness h = new AppHarness(System.out);
        for (String[] account : ACCOUNTS) {
            h.signIn.addAccount(account[0], account[1]);
        }
        h.versionInfo.setDocument(VERSION_INFO);

        boolean accountPage = type == 10 && sequence > 1;
        if (accountPage) {
            // an account page is the signed-in user's: a sign-in comes first
            h.signInOnPage(user, password);
        }
        Bundle extras = AppHarness.sampleClient();
        extras.putInt("aiI", sequence);
        AppHarness.SampleCaller caller = h.startCaller(AppHarness.buildRequest(type, extras));
        h.waitUntil(() -> caller.received || (h.webView() != null
                && shadowOf(h.webView()).getLastLoadedUrl() != null), 20000);
        if (!caller.received && accountPage && h.webView() != null) {
            h.tapLink(h.showPage(), "sneiprls://close");
        } else if (!caller.received && h.webView() != null) {
            h.playSignInPage(user, password);
        }
        if (!h.waitUntil(() -> caller.received, 30000)) {
            System.out.println("[caller] no result within 30 s");
            return;
        }
        System.out.println("[caller] result " + (caller.resultCode == Activity.RESULT_OK ? "RESULT_OK"
                : caller.resultCode == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : caller.resultCode)
                + "\n  " + AppHarness.describe(caller.data));
        for (Account account : AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("[account store] " + account.name + ", refresh token "
                    + AccountSdk.instance.getCredentialStore().getRefreshToken("np", account));
        }
        System.out.println("[account store] client cookie \"" + AccountSdk.instance.getCredentialStore().getClientCookie() + "\"");
        // the analytics library sends the flow's end action last, on its own thread
        h.waitUntil(() -> String.join("\n", h.beacons.hits).contains("action=state.end"), 5000);
        System.out.println("[stand-ins] version-info asked " + h.versionInfo.queries.size()
                + "x, beacons received " + h.beacons.queries.size() + ", analytics hits received " + h.beacons.hits.size());
    }
}
