/*
 * Builds ErrorFragment instances for the FragmentFactory interface: instantiate hands the given
 * Bundle to a new fragment as its arguments, and getClassName gives the fragment's canonical class
 * name.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.os.Bundle;

final class ErrorFragmentFactory implements FragmentFactory {
    ErrorFragmentFactory() {
        super();
    }

    /* APIs and private methods */
    public ErrorFragment createErrorFragment(Bundle args) {
        final ErrorFragment fragment = new ErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /* overriding methods */
    @Override
    public String getClassName() {
        return ErrorFragment.class.getCanonicalName();
    }

    @Override
    public Object instantiate(Bundle args) {
        return createErrorFragment(args);
    }
}
