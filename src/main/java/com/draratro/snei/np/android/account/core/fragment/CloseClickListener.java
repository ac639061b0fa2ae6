/*
 * Ends the hosting activity when the browser bar's close button is pressed. A fixed result code is
 * set first, so the activity finishes with that code rather than a default one.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.view.View;

import com.draratro.snei.np.android.account.core.activity.BaseAuthActivity;

/**
 * Close button click listener.
 */
class CloseClickListener implements View.OnClickListener {

    /** Parent fragment. */
    final BrowserFragment fragment;

    /**
     * Constructor.
     * 
     * @param fragment
     *            the fragment.
     */
    CloseClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BaseAuthActivity authActivity = fragment.getHostActivity();
        authActivity.setResultCode(-2146500607);
        authActivity.finish();
    }

}
