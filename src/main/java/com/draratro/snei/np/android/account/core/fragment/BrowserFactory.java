/*
 * Creates a BrowserFragment carrying the given arguments bundle and reports that fragment's
 * canonical class name, so callers can build and identify the web page fragment through the
 * FragmentFactory interface.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.os.Bundle;

/**
 * The class provides instance of {@link BrowserFragment}.
 */
final class BrowserFactory implements FragmentFactory {

    @Override
    public BrowserFragment instantiate(Bundle arguments) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public String getClassName() {
        return BrowserFragment.class.getCanonicalName();
    }

}
