/*
 * Routes URLs that a WebView is about to load. shouldOverrideUrl sends a URL to the subclass's
 * handleOutbound when it is neither the handler's base URI, a sneiprls-scheme URI nor
 * allow-listed, and sends everything else to handleInbound. Inbound handling calls onBaseUri for a
 * base-URI match. For the custom scheme it dispatches on the authority to openexternalurl, error
 * or close, which end in onOpenExternal or onError. Allow-listed web URLs count as inbound but fit
 * neither inbound branch, so handleInbound returns false for them.
 */
package com.draratro.snei.np.android.account.core.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.data.ErrorCodes;

public abstract class WebUrlHandler {
    
    private static final String logTag = WebUrlHandler.class.getSimpleName();

    /**
     * Both matchers are static, built once when the class loads and shared by every instance.
     */
    private static UriMatcher whitelistMatcher = new UrlPatternMatcher();
    private static UriMatcher schemeMatcher = new SchemeMatcher();

    private final Uri baseUri;

    public WebUrlHandler(Uri baseUri) {
        this.baseUri = baseUri;
    }

    private boolean matchesBaseUri(Uri uri) {
        // The scheme is compared case-insensitively but the authority and path exactly, and the
        // query is ignored, so a callback URL carrying code or state parameters still matches its
        // base URI.
        return this.baseUri != null
                && uri.getScheme().equalsIgnoreCase(baseUri.getScheme())
                && uri.getAuthority().equals(baseUri.getAuthority())
                && uri.getPath().equals(baseUri.getPath());
    }

    private boolean matchesScheme(Uri uri) {
        return schemeMatcher.matches(uri);
    }

    private boolean handleAuthority(WebView view, Uri uri) {
        boolean handled = false;

        String authority = uri.getAuthority();
        if (!TextUtils.isEmpty(authority)) {
            // An authority other than these three leaves handled false. handleInbound ignores this
            // result, so such a sneiprls URI is still reported as handled.
            if (authority.equals("openexternalurl")) {
                handled = handleOpenExternalUrl(view, uri);
            } else if (authority.equals("error")) {
                handled = handleError(view, uri);
            } else if (authority.equals("close")) {
                handled = handleClose(view, uri);
            }
        }

        return handled;
    }

    private boolean handleOpenExternalUrl(WebView view, Uri uri) {
        boolean handled = false;
        // getQueryParameter decodes the value, so the url parameter may be percent-encoded.
        // Without it nothing is opened and false is returned.
        String openUrl = uri.getQueryParameter("url");

        if (!TextUtils.isEmpty(openUrl)) {
            onOpenExternal(view, Uri.parse(openUrl));
            handled = true;
        }

        return handled;
    }

    private boolean handleError(WebView view, Uri uri) {
        boolean handled = false;

        String parsingCode = uri.getQueryParameter("code");
        if (!TextUtils.isEmpty(parsingCode)) {
            int resultCode = 0;

            try {
                // A code that is not a decimal int, such as "12a" or one beyond int range, returns
                // false without calling onError.
                resultCode = Integer.parseInt(parsingCode);
            } catch (NumberFormatException ex) {
                return handled;
            }

            // The page's numeric code is merged into a fixed error base by ErrorCodes.combineFlags
            // before it reaches the subclass.
            int errorCode = ErrorCodes.combineFlags(-2146238464, resultCode);
            onError(view, uri, errorCode);

            handled = true;
        }

        return handled;
    }

    private boolean handleClose(WebView view, Uri uri) {
        // Closing is reported through onError with a fixed code rather than through a callback of
        // its own.
        onError(view, uri, -1895825153);
        return true;
    }

    protected abstract void onError(WebView view, Uri uri, int errorCode);

    protected boolean handleInbound(WebView view, Uri uri) {
        // Starts true so that both matching branches report handled, and only a URI that matches
        // neither sets it to false.
        boolean handled = true;

        if (matchesBaseUri(uri)) {
            onBaseUri(view, uri);
        } else if (matchesScheme(uri)) {
            handleAuthority(view, uri);
        } else {
            handled = false;
        }

        return handled;
    }

    protected boolean isInboundUri(Uri uri) {
        // The order matters only for cost: the cheap base-URI and scheme tests run before the
        // regex allow list.
        return matchesBaseUri(uri) || matchesScheme(uri) || whitelistMatcher.matches(uri);
    }

    protected abstract void onOpenExternal(WebView view, Uri uri);

    protected abstract boolean handleOutbound(WebView view, Uri uri);

    protected abstract void onBaseUri(WebView view, Uri uri);    

    public boolean shouldOverrideUrl(WebView view, String url) {
        boolean handled = false;

        // A null view or an empty URL returns false without calling any handler.
        if (view == null) {
            Logger.verboseFormatted(logTag, "WebView is null.");
        } else if (TextUtils.isEmpty(url)) {
            Logger.verboseFormatted(logTag, "url is null or empty.");
        } else {
            Uri uri = Uri.parse(url);
            if (!isInboundUri(uri)) {
                handled = handleOutbound(view, uri);
                Logger.infoFormatted(logTag, "handled=%b, outboundUri=%s", handled, uri);
            } else {
                handled = handleInbound(view, uri);
                Logger.infoFormatted(logTag, "handled=%b, inboundUri=%s", handled, uri);
            }
        }

        return handled;
    }

    public boolean isInboundUrl(String url) {
        boolean inbound = false;

        if (TextUtils.isEmpty(url)) {
            Logger.verboseFormatted(logTag, "url is null or empty.");
        } else {
            Uri uri = Uri.parse(url);
            // Classifies the URL the same way shouldOverrideUrl does, but calls no handler.
            inbound = isInboundUri(uri);
        }

        return inbound;
    }
}
