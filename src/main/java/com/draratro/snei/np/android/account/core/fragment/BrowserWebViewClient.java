/*
 * Receives the WebView's page events on behalf of BrowserFragment. Page start and finish are
 * reported to the analytics tracker, and page loads are timed for an optional debug toast. Most
 * handling is skipped once the fragment is no longer active. Load errors are mapped through
 * BrowserFragment.mapErrorCode into the fragment's onError, HTTP auth and SSL error prompts are
 * cancelled, and URL navigation is first offered to the fragment's redirectClient.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.common.Logger;

/**
 * {@link WebViewClient} for {@link BrowserFragment}
 */
final class BrowserWebViewClient extends WebViewClient {

    /**
     * Parent fragment.
     */
    final BrowserFragment fragment;

    /**
     * Set in onPageStarted and read in onPageFinished for the timing toast; being a single field,
     * overlapping loads share it.
     */
    private long pageStartNanos = 0;

    /**
     * Constructor.
     * 
     * @param fragment
     *            the {@link BrowserFragment}
     */
    BrowserWebViewClient(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

        // Captured before logging, so the elapsed time excludes this method's own work.
        long now = System.nanoTime();

        Logger.verbose("SNPAM.d",
                String.format("[0x%08X] %s.onPageFinished: %s", fragment.getRequestId(),
                        fragment.getFragmentName(), url));

        super.onPageFinished(webView, url);

        if (fragment.isActive()) {
            if (DeviceCapabilities.isDebugTimingEnabled()) {
                // Example: 2,500,000,000 ns elapsed is shown as "elapsed:2.5(sec)".
                long nano = now - pageStartNanos;
                double sec = (nano) / 1000000000d;
                StringBuilder builder = new StringBuilder();
                builder.append("elapsed:").append(sec).append("(sec)");
                Toast.makeText(fragment.getActivity(), builder.toString(), Toast.LENGTH_LONG).show();
                Logger.verbose("SNPAM.d",
                        String.format("[0x%08X] [WebView] %s, url:%s", fragment.getRequestId(),
                                builder.toString(), url));
            }

            // Focus moves to the WebView once per setUpData; later pages leave focus alone.
            if (!fragment.pageReady) {
                fragment.pageReady = true;
                if (fragment.webView != null) {
                    fragment.webView.requestFocus();
                }
            }

            // Unlike the start event, which onPageStarted reports unconditionally, the finish
            // event is reported only while the fragment is active.
            AccountSdk.instance.getAnalyticsTracker().trackPageFinished(fragment.getAuthRequest(), url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        pageStartNanos = System.nanoTime();

        Logger.verbose("SNPAM.d",
                String.format("[0x%08X] %s.onPageStarted: %s", fragment.getRequestId(),
                        fragment.getFragmentName(), url));

        super.onPageStarted(webView, url, favicon);
        AccountSdk.instance.getAnalyticsTracker().trackPageStarted(fragment.getAuthRequest(), url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Logger.verbose(
                "SNPAM.d",
                String.format("[0x%08X] %s.onReceivedError:%d,%s,%s", fragment.getRequestId(),
                        fragment.getFragmentName(), errorCode, description, failingUrl));

        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Errors that arrive after the fragment is inactive are logged but not reported.
        if (fragment.isActive()) {
            int npamErrorCode = BrowserFragment.mapErrorCode(errorCode);
            fragment.onError(npamErrorCode);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Every HTTP authentication challenge is refused, so no credentials prompt appears.
        handler.cancel();
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        Logger.verbose("SNPAM.d",
                String.format("[0x%08X] %s.onReceivedSslError: %s", fragment.getRequestId(),
                        fragment.getFragmentName(), error.getUrl()));
        // Any SSL error cancels the load instead of proceeding.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Defaults to true, meaning the redirect client took the URL and the WebView does not load
        // it.
        boolean handled=true;
        Logger.verbose("SNPAM.d",
                String.format("[0x%08X] %s.shouldOverrideUrlLoading: %s", fragment.getRequestId(),
                        fragment.getFragmentName(), url));
        if (fragment.isActive()) {
            // An empty URL, or one the redirect client declines, falls back to the default
            // WebViewClient behaviour; while the fragment is inactive, that default applies to
            // every URL.
            if (TextUtils.isEmpty(url) || !fragment.redirectClient.shouldOverrideUrl(webView, url)) {
                handled = super.shouldOverrideUrlLoading(webView, url);
            }
        } else {
            handled = super.shouldOverrideUrlLoading(webView, url);
        }
        return handled;
    }
}
