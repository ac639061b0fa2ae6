/*
 * Click handler for the error screen's retry button; it holds its ErrorFragment and asks it to
 * show the web screen again.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.view.View;

class RetryListener implements View.OnClickListener {
    final ErrorFragment fragment;

    RetryListener(final ErrorFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /* overriding methods */
    @Override
    public void onClick(View v) {
        fragment.showWeb();
    }
}
