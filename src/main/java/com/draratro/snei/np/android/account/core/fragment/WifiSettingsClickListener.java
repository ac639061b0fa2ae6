package com.draratro.snei.np.android.account.core.fragment;

import android.content.Intent;
import android.view.View;

/**
 * Wi-Fi setting button click listener.
 */
class WifiSettingsClickListener implements View.OnClickListener {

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
    WifiSettingsClickListener(ErrorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the system Wi-Fi settings; the fragment is not finished, so it can be used on
        // return.
        fragment.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }
}
