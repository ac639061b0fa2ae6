/*
 * Click handler for the update screen's cancel button; it asks its UpdateFragment to finish, which
 * ends the request with an unknown error.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.view.View;

class UpdateCancelListener implements View.OnClickListener {
    final UpdateFragment fragment;

    UpdateCancelListener(final UpdateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /* overriding methods */
    @Override
    public void onClick(View v) {
        fragment.finishFragment();
    }
}
