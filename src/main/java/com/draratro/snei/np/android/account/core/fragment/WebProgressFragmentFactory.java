package com.draratro.snei.np.android.account.core.fragment;

import android.os.Bundle;

/**
 * Builds ProgressFragment instances with their arguments already attached.
 */
final class WebProgressFragmentFactory implements FragmentFactory {
    WebProgressFragmentFactory() {
        super();
    }

    /* APIs and private methods */
    public ProgressFragment createProgressFragment(Bundle args) {
        final ProgressFragment fragment = new ProgressFragment();
        // The fragment reads its "request" bundle from these args when it resumes.
        fragment.setArguments(args);
        return fragment;
    }

    /* overriding methods */
    @Override
    public String getClassName() {
        return ProgressFragment.class.getCanonicalName();
    }

    @Override
    public Object instantiate(Bundle args) {
        return createProgressFragment(args);
    }
}
