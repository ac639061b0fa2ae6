/*
 * LogSink for warn level; forwards each message to Logger.warn.
 */
package com.draratro.snei.np.android.common;

final class WarnLogSink implements LogSink {

    @Override
    public void log(String tag, String message) {
        Logger.warn(tag, message);
    }

}
