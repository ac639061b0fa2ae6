/*
 * Receives Logger's finished messages; only verbose, debug and info have variants that also take a
 * cause.
 */
package com.draratro.snei.np.android.common.log;

public interface LogBackend {
    void verbose(Object message);

    void verboseWithCause(Object message, Throwable cause);

    void debug(Object message);

    void debugWithCause(Object message, Throwable cause);

    void info(Object message);

    void infoWithCause(Object message, Throwable cause);

    void warn(Object message);

    void error(Object message);
}
