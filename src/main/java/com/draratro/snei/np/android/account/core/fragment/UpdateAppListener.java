/*
 * Click handler for the update button; it asks its UpdateFragment to open the app URL it was given
 * in an ACTION_VIEW intent.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.view.View;

class UpdateAppListener implements View.OnClickListener {
    final UpdateFragment fragment;

    UpdateAppListener(final UpdateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /* overriding methods */
    @Override
    public void onClick(View v) {
        fragment.openAppUrl();
    }
}
