/*
 * Level target that Logger.logWith hands a resolved tag and a finished message.
 */
package com.draratro.snei.np.android.common;

interface LogSink {
    void log(String tag, String message);
}
