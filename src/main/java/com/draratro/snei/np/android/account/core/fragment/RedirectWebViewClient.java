/*
 * Adapts the WebUrlHandler base class to BrowserFragment. The base classifies each URL, and these
 * hooks send errors, arrival at the redirect URI and external links back to the fragment. The
 * redirect URI given at construction is handed to the base.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.net.Uri;
import android.webkit.WebView;

import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.account.core.web.WebUrlHandler;
import com.draratro.snei.np.android.common.Logger;

/**
 * {@link WebUrlHandler} for {@link BrowserFragment}.
 */
class RedirectWebViewClient extends WebUrlHandler {

    /** Parent fragment. */
    final BrowserFragment fragment;

    /**
     * Constructor.
     * 
     * @param fragment
     *            the fragment
     * @param redirectUri
     *            redirected URI
     */
    public RedirectWebViewClient(BrowserFragment fragment, Uri redirectUri) {
        super(redirectUri);
        this.fragment = fragment;
    }

    @Override
    protected void onError(WebView view, Uri uri, int code) {
        fragment.onError(code);
    }

    @Override
    protected boolean handleOutbound(WebView view, Uri uri) {
        // Outbound http and https links open in another app; anything else is dropped, and
        // returning true keeps the WebView from loading it either way.
        if (fragment.isSupportedScheme(uri)) {
            fragment.openExternal(uri);
        }
        // Absorb Uri.
        return true;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        boolean result = true;

        // When DeviceCapabilities rewrites the URL, the rewritten form is offered to the base. If
        // the base does not take it, it is loaded into the WebView in place of the original, and
        // true stops the original from loading.
        String rewrittenUrl = DeviceCapabilities.rewriteUrl(url);
        if (rewrittenUrl == null) {
            result = super.shouldOverrideUrl(view, url);
        } else {
            boolean handled = super.shouldOverrideUrl(view, rewrittenUrl);
            if (!handled) {
                Logger.verboseFormatted("SNPAM.d", "WebView#loadUrl(%s)", rewrittenUrl);
                view.loadUrl(rewrittenUrl);
                result = true;
            }
        }

        return result;
    }

    @Override
    protected void onBaseUri(WebView view, Uri url) {
        fragment.handleOAuthRedirect(url);
    }

    @Override
    protected void onOpenExternal(WebView view, Uri url) {
        fragment.openExternal(url);
    }

}
