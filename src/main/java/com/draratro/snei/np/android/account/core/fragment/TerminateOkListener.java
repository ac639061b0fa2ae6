/*
 * Click handler for the termination screen's OK button; it asks its UpdateFragment to finish,
 * which ends the request with an unknown error.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.view.View;

class TerminateOkListener implements View.OnClickListener {
    final UpdateFragment fragment;

    TerminateOkListener(final UpdateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /* overriding methods */
    @Override
    public void onClick(View v) {
        this.fragment.finishFragment();
    }
}
