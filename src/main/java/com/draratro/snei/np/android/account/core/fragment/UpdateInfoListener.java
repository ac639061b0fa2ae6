package com.draratro.snei.np.android.account.core.fragment;

import android.view.View;

/**
 * Opens the info URL from the update screen.
 */
class UpdateInfoListener implements View.OnClickListener {
    final UpdateFragment fragment;

    UpdateInfoListener(final UpdateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /* overriding methods */
    @Override
    public void onClick(View v) {
        fragment.openInfoUrl();
    }
}
