/*
 * Logs a throwable's class name and message, and swallows any failure while logging, even for a
 * null argument.
 */
package com.draratro.snei.np.android.account.core.analytics;

import com.draratro.snei.np.android.common.Logger;

public class ErrorReporter {

    public static void logThrowable(final Throwable throwable) {
        try {
            Logger.verboseFormatted("Analytics", "%s: %s",
                    throwable.getClass().getSimpleName(), throwable.getMessage());
        } catch (Throwable ignored) {
        }
    }

}
