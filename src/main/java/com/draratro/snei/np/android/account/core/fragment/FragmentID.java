package com.draratro.snei.np.android.account.core.fragment;

/**
 * Identifiers for fragments.
 */
public enum FragmentID {

    /**
     * Initialization fragment.
     */
    INIT,
    /**
     * Progress fragment for initialization.
     */
    INIT_PROGRESS,
    /**
     * Error fragment for initialization.
     */
    INIT_ERROR,
    /**
     * Update fragment.
     */
    UPDATE,
    /**
     * Web page fragment.
     */
    WEB,
    /**
     * Request progress fragment.
     */
    WEB_PROGRESS,
    /**
     * Error fragment for web requests.
     */
    WEB_ERROR;
}
