/*
 * Drives MainActivity through AppHarness with sample caller requests and checks which fragment
 * appears, what each button opens or returns, and how the sign-in WebView handles commands,
 * outside links, load errors and the back key. start() registers an account and sends a request,
 * and waitForScreen() polls the harness's list of screens. click() and navigate() act on the
 * screen, then endsWith() and assertOpened() read the caller's result or the last external intent.
 * A screen must be showing before its buttons or WebView are used.
 */
package com.draratro.snei.np.android.account.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draratro.snei.np.android.account.core.IdRes;
import com.draratro.snei.np.android.harness.AppHarness;
import com.draratro.snei.np.android.stubs.SignInServer;
import com.draratro.snei.np.android.stubs.StubNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens MainActivity shows for a caller's request, their buttons, and the sign-in page's controls. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** The reason code of a request ended without a result (unknown error). */
    private static final int ENDED = -1895825153;

    private static final String INFO_URL = "https://update.signin.example/info/account.html";
    private static final String APP_URL = "https://update.signin.example/app/account.apk";

    /**
     * One harness per test instance; its version document, screen list and record of external
     * intents are what the tests set and read.
     */
    private final AppHarness h = new AppHarness(null);

    /**
     * Set when a request starts; endsWith() and assertOpened() read its received flag, result code
     * and data.
     */
    private AppHarness.SampleCaller caller;

    /** The version document with the app's entry (installed version 1) holding the elements given. */
    private static String versionInfo(String entry) {
        // Wraps the given elements in the package entry named for this app, so the app's own
        // version check reads InfoUrl, the versions and AppUrl from it.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VersionInfo><Package name=\"com.draratro.snei.np.android.account\">"
                + entry + "</Package></VersionInfo>";
    }

    /** Sends a request of the type and waits until the screen whose name starts with the prefix shows. */
    private void start(int type, String screen) {
        // The account is added before the request goes out, so a later sign-in on the page can
        // succeed.
        h.signIn.addAccount("alice", "secret");
        caller = h.startCaller(AppHarness.buildRequest(type, AppHarness.sampleClient()));
        waitForScreen(screen);
    }

    /**
     * Only the newest screen counts, not any earlier one. For Browser screens the wait also needs
     * a loaded URL, so that navigation, reload and back-key tests have a page. It fails after
     * 20000 ms, with the screen list as the message.
     */
    private void waitForScreen(String screen) {
        assertTrue(h.screens.toString(), h.waitUntil(() -> !h.screens.isEmpty()
                && h.screens.get(h.screens.size() - 1).startsWith(screen)
                && (!screen.startsWith("Browser") || shadowOf(h.webView()).getLastLoadedUrl() != null), 20000));
    }

    private void click(int id) {
        View button = h.find(id);
        // A hidden button fails here instead of being clicked anyway; the terminated screen relies
        // on this to tell its layout from the update screen's.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        h.waitUntil(() -> false, 0);
    }

    /** The caller's result code; the reason code when it is an error. */
    private int endsWith(int resultCode) {
        assertTrue(h.waitUntil(() -> caller.received, 20000));
        assertEquals(AppHarness.describe(caller.data), resultCode, caller.resultCode);
        // Gives 0 when the result carries no reason code, as with a RESULT_OK result.
        return caller.data.getIntExtra("9qz", 0);
    }

    /**
     * Looks only at the newest external intent, and also requires that the caller has no result
     * yet, so opening a link must leave the request running.
     */
    private void assertOpened(String action, String uri) {
        Intent last = h.external.get(h.external.size() - 1);
        assertEquals(action, last.getAction());
        assertEquals(uri, last.getDataString());
        assertFalse(caller.received);
    }

    @Test
    public void mandatoryUpdateScreenOpensTheAppAndInfoUrlsAndCancelEnds() {
        // MinSupportedVersion 2 is above the installed version 1, which makes the update mandatory
        // and shows UpdateFragment with both URLs.
        h.versionInfo.setDocument(versionInfo("<InfoUrl>" + INFO_URL + "</InfoUrl><MinSupportedVersion>2</MinSupportedVersion>"
                + "<LatestVersion>2</LatestVersion><AppUrl>" + APP_URL + "</AppUrl>"));
        start(1, "UpdateFragment");
        // The update screen shows before any WebView has been created.
        assertNull(h.webView());

        click(IdRes.buttonUpdate);
        assertOpened(Intent.ACTION_VIEW, APP_URL);
        click(IdRes.buttonViewMore);
        assertOpened(Intent.ACTION_VIEW, INFO_URL);
        click(IdRes.buttonCancel);
        assertEquals(ENDED, endsWith(Activity.RESULT_CANCELED));
    }

    @Test
    public void terminatedScreenOpensTheInfoUrlAndOkEnds() {
        // With SupportTerminated the update screen has no update button, only the info link and
        // OK, as the next assertion checks.
        h.versionInfo.setDocument(versionInfo("<SupportTerminated/><InfoUrl>" + INFO_URL + "</InfoUrl>"));
        start(1, "UpdateFragment");
        assertNull(h.find(IdRes.buttonUpdate));

        click(IdRes.buttonViewMore);
        assertOpened(Intent.ACTION_VIEW, INFO_URL);
        click(IdRes.buttonOk);
        assertEquals(ENDED, endsWith(Activity.RESULT_CANCELED));
    }

    /** Type 2 with the token endpoint unreachable: the code exchange fails after the sign-in. */
    private void reachErrorScreen() throws Exception {
        start(2, "BrowserFragment");
        // The token route closes the connection without an answer, so the code exchange after the
        // sign-in fails and the error screen appears.
        StubNetwork.route("/2.0/oauth/token", exchange -> exchange.close());
        h.playSignInPage("alice", "secret");
        waitForScreen("ErrorFragment");
    }

    @Test
    public void errorScreenOpensWifiSettingsAndCancelEnds() throws Exception {
        reachErrorScreen();

        click(IdRes.buttonSetting);
        assertOpened(Settings.ACTION_WIFI_SETTINGS, null);
        click(IdRes.buttonCancel);
        assertEquals(ENDED, endsWith(Activity.RESULT_CANCELED));
    }

    @Test
    public void errorScreenRetryGoesBackToTheSignInPage() throws Exception {
        reachErrorScreen();
        new SignInServer().addAccount("alice", "secret");

        // Retry returns to the sign-in page rather than ending the request; the second sign-in
        // then completes with RESULT_OK.
        click(IdRes.buttonRetry);
        waitForScreen("BrowserFragment");
        h.playSignInPage("alice", "secret");
        endsWith(Activity.RESULT_OK);
        assertEquals("alice", caller.data.getStringExtra("authAccount"));
    }

    /** Hands a URL the page navigates to to the WebView's client, as the WebView does. */
    private boolean navigate(String url) {
        WebView webView = h.webView();
        // True means the app took the URL itself and the WebView does not load it.
        boolean taken = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        h.waitUntil(() -> false, 0);
        return taken;
    }

    @Test
    public void openExternalUrlCommandAndOutsideLinksOpenTheBrowser() {
        start(1, "BrowserFragment");

        // The url parameter is percent-decoded before it is opened, so %3A%2F%2F becomes ://.
        assertTrue(navigate("sneiprls://openexternalurl?url=https%3A%2F%2Fhelp.example%2Ffaq"));
        assertOpened(Intent.ACTION_VIEW, "https://help.example/faq");
        // A link off the sign-in pages is also passed to an external browser rather than loaded in
        // the WebView.
        assertTrue(navigate("https://news.example/today"));
        assertOpened(Intent.ACTION_VIEW, "https://news.example/today");
    }

    @Test
    public void errorCommandEndsWithThePagesCode() {
        start(1, "BrowserFragment");

        assertTrue(navigate("sneiprls://error?code=5"));
        // The page's code 5 becomes the low word of the reason code the caller receives.
        assertEquals(0x80130005, endsWith(Activity.RESULT_CANCELED));
    }

    @Test
    public void closeCommandEnds() {
        start(1, "BrowserFragment");

        assertTrue(navigate("sneiprls://close"));
        assertEquals(ENDED, endsWith(Activity.RESULT_CANCELED));
    }

    @Test
    public void requestsWithoutAScreenEnd() {
        // an exchange (type 4) has no screen of its own; no account page has sequence 9
        caller = h.startCaller(AppHarness.buildRequest(4, AppHarness.sampleClient()));
        // Both requests end at once with the ENDED reason code, without any screen to wait for.
        assertEquals(ENDED, endsWith(Activity.RESULT_CANCELED));
        Bundle extras = AppHarness.sampleClient();
        extras.putInt("aiI", 9);
        caller = h.startCaller(AppHarness.buildRequest(10, extras));
        assertEquals(ENDED, endsWith(Activity.RESULT_CANCELED));
    }

    @Test
    public void barReloadsThePageAndCloseEnds() {
        // The screen name spells out the bar's layout, so waiting on this full prefix also checks
        // that Reload and Close are shown around the WebView.
        start(1, "BrowserFragment: [Reload] | [Close] | WebView");

        click(IdRes.buttonWebReload);
        // Reload calls the WebView's reload exactly once and leaves the request open. Close then
        // ends it with its own reason code, distinct from ENDED.
        assertEquals(1, shadowOf(h.webView()).getReloadInvocations());
        click(IdRes.buttonWebClose);
        assertEquals(-2146500607, endsWith(Activity.RESULT_CANCELED));
    }

    @Test
    public void pageLoadErrorEndsWithItsReasonCode() {
        start(1, "BrowserFragment");
        WebView webView = h.webView();

        // Calls onReceivedError directly with the page's URL, as the WebView would when the host
        // cannot be resolved.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP,
                "no host", shadowOf(webView).getLastLoadedUrl());
        assertEquals(0x800D0007, endsWith(Activity.RESULT_CANCELED));
    }

    @Test
    public void backKeyStepsBackInThePageButNeverLeavesIt() {
        start(1, "BrowserFragment");
        WebView webView = h.webView();
        Activity main = (Activity) webView.getContext();
        // The sign-in page's URL, to which each back press below must return and stay on.
        String signInPage = webView.getUrl();
        // the user followed a link on the page (the WebView keeps the history)
        shadowOf(webView).pushEntryToHistory(signInPage);
        shadowOf(webView).pushEntryToHistory("https://auth.api.signin.example/2.0/help");

        // After each press the sign-in page must be showing. The first press goes back from the
        // help entry; the second has no earlier page and must be absorbed rather than finishing
        // the activity or ending the request.
        for (int i = 0; i < 2; i++) {
            // Both DOWN and UP are dispatched, as a real key press delivers them.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            h.waitUntil(() -> false, 0);
            assertEquals(signInPage, webView.getUrl());
        }
        assertFalse(main.isFinishing());
        assertFalse(caller.received);
    }
}
