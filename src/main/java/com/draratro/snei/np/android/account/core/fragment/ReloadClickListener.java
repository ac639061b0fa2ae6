package com.draratro.snei.np.android.account.core.fragment;

import android.view.View;

/**
 * Reload button click listener.
 */
class ReloadClickListener implements View.OnClickListener {

    /** Parent fragment. */
    final BrowserFragment fragment;

    /**
     * Constructor.
     * 
     * @param fragment
     *            the fragment
     */
    ReloadClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // webView is null after teardown, so a late click does nothing.
        if (fragment.webView != null) {
            fragment.webView.reload();
        }
    }
}
