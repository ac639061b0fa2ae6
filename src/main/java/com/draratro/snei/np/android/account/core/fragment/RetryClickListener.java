package com.draratro.snei.np.android.account.core.fragment;

import android.view.View;

/**
 * Cancel button click listener.
 */
class RetryClickListener implements View.OnClickListener {

    /**
     * Parent fragment.
     */
    final ErrorFragment fragment;

    /**
     * Constructor.
     * 
     * @param fragment
     *            the fragment
     */
    RetryClickListener(ErrorFragment fragment) {
        // Holds the fragment strongly for as long as the listener stays attached to a view.
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.failWithUnknownError();
    }
}
