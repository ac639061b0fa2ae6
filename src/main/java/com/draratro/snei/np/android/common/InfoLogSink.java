/*
 * LogSink for info level; forwards each message to Logger.info.
 */
package com.draratro.snei.np.android.common;

final class InfoLogSink implements LogSink {

    @Override
    public void log(String tag, String message) {
        Logger.info(tag, message);
    }

}
