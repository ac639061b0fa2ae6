/*
 * Builds UpdateFragment instances for the FragmentFactory interface: instantiate passes the Bundle
 * to a new fragment as its arguments, which supply the URLs and the termination flag it reads.
 */
package com.draratro.snei.np.android.account.core.fragment;

import android.os.Bundle;

final class UpdateFragmentFactory implements FragmentFactory {
    UpdateFragmentFactory() {
        super();
    }

    /* APIs and private methods */
    public UpdateFragment createUpdateFragment(Bundle args) {
        final UpdateFragment fragment = new UpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /* overriding methods */
    @Override
    public String getClassName() {
        return UpdateFragment.class.getCanonicalName();
    }

    @Override
    public Object instantiate(Bundle args) {
        return createUpdateFragment(args);
    }
}
