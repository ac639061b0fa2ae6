package com.draratro.snei.np.android.account.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which URLs stay in the sign-in browser, and what the sneiprls commands do. */
@RunWith(RobolectricTestRunner.class)
public class WebUrlHandlerTest {

    private static final String BASE = "https://account.portal.example/oauth/redirect";

    private final List<String> calls = new ArrayList<String>();
    private final WebView view = new WebView(RuntimeEnvironment.getApplication());

    private final WebUrlHandler handler = new WebUrlHandler(Uri.parse(BASE)) {
        @Override
        protected void onError(WebView v, Uri uri, int errorCode) {
            calls.add(String.format("error:%08x", errorCode));
        }

        @Override
        protected void onOpenExternal(WebView v, Uri uri) {
            calls.add("external:" + uri);
        }

        @Override
        protected boolean handleOutbound(WebView v, Uri uri) {
            calls.add("outbound:" + uri);
            return true;
        }

        @Override
        protected void onBaseUri(WebView v, Uri uri) {
            calls.add("base:" + uri.getQuery());
        }
    };

    /** Returns what shouldOverrideUrl answered and the one call it made, if any. */
    private String route(String url) {
        calls.clear();
        boolean handled = handler.shouldOverrideUrl(view, url);
        return handled + (calls.isEmpty() ? "" : " " + calls.get(0));
    }

    @Test
    public void baseUriIsHandledWhateverItsQuery() {
        assertEquals("true base:code=1", route("HTTPS://account.portal.example/oauth/redirect?code=1"));
        // Another path of the same host is only a whitelisted page.
        assertEquals("false", route("https://account.portal.example/oauth/other?code=1"));
    }

    @Test
    public void commandsOfTheSneiprlsScheme() {
        // the commands themselves are taken on the screens (ScreensTest); here what is malformed or unknown
        assertEquals("true", route("sneiprls://openexternalurl"));
        assertEquals("true", route("sneiprls://error?code=x5"));
        assertEquals("true", route("sneiprls://unknown"));
        assertEquals("true outbound:SNEIPRLS://close", route("SNEIPRLS://close"));
    }

    @Test
    public void whitelistedPagesLoadInTheBrowserAndOthersGoOut() {
        // Inbound but not handled: the WebView loads the page itself.
        assertEquals("false", route("https://auth.api.signin.example/2.0/oauth/authorize?x=1"));
        assertEquals("false", route("https://account.qa.portal.example/"));
        assertTrue(handler.isInboundUrl("https://auth.api.e1.signin.example"));

        // The whole URL must match: scheme, host boundary, no port or user info.
        assertFalse(handler.isInboundUrl("http://auth.api.signin.example/"));
        assertFalse(handler.isInboundUrl("https://auth.api.signin.example.evil.example/"));
        assertFalse(handler.isInboundUrl("https://auth.api.signin.example:8443/"));
        assertFalse(handler.isInboundUrl("https://user@account.portal.example/"));
        assertEquals("true outbound:https://elsewhere.example/", route("https://elsewhere.example/"));
        assertEquals("false", route(""));
    }
}
