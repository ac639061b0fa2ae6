/*
 * LogSink for error level; forwards each message to Logger.error.
 */
package com.draratro.snei.np.android.common;

final class ErrorLogSink implements LogSink {

    @Override
    public void log(String tag, String message) {
        Logger.error(tag, message);
    }

}
