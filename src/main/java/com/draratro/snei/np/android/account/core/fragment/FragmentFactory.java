package com.draratro.snei.np.android.account.core.fragment;

import android.os.Bundle;

/**
 * Creates the fragment of one screen with its arguments attached.
 */
public interface FragmentFactory {

    /**
     * @param args
     *            the fragment arguments, may be null
     * @return a new fragment
     */
    Object instantiate(Bundle args);

    /**
     * @return the fragment class name, used as the fragment tag
     */
    String getClassName();
}
