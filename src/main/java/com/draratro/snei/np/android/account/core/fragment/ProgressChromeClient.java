/*
 * Mirrors WebView load progress onto the fragment's progress bar, and does nothing when
 * DeviceCapabilities has hidden that bar.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * {@link WebChromeClient} for {@link BrowserFragment}.
 */
final class ProgressChromeClient extends WebChromeClient {

    /**
     * Parent fragment.
     */
    final BrowserFragment fragment;

    /**
     * Constructor.
     * 
     * @param fragment
     *            the {@link BrowserFragment}
     */
    ProgressChromeClient(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (fragment.progressBar != null) {
            // Progress is floored at 5, so a load that has just started still shows a sliver; for
            // example, 0 becomes 5 while 40 stays 40.
            newProgress = Math.max(newProgress, 5);
            fragment.progressBar.setProgress(newProgress);
            // The bar hides only at exactly 100 and reappears on any lower value, such as when the
            // next load starts.
            if (newProgress == 100) {
                fragment.progressBar.setVisibility(View.GONE);
            } else {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
