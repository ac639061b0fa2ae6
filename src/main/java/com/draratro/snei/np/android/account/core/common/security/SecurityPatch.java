package com.draratro.snei.np.android.account.core.common.security;

/**
 * The PRNG patch for old platforms. The platforms that needed it (before API 19) are below this
 * app's minimum SDK, so there is nothing to apply.
 */
public final class SecurityPatch {

    private SecurityPatch() {
    }

    /**
     * @param force apply even where the platform does not need it; nothing needs it on the
     *              supported SDKs.
     * @throws SecurityException if the patch cannot be installed.
     */
    public static void apply(boolean force) throws SecurityException {
        // Nothing to do on current SDKs.
    }
}
