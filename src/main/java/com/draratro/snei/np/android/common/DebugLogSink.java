/*
 * LogSink for debug level; forwards each message to Logger.debug.
 */
package com.draratro.snei.np.android.common;

final class DebugLogSink implements LogSink {

    @Override
    public void log(String tag, String message) {
        Logger.debug(tag, message);
    }

}
