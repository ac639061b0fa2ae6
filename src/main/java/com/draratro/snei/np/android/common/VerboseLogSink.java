/*
 * LogSink for verbose level; forwards each message to Logger.verbose.
 */
package com.draratro.snei.np.android.common;

final class VerboseLogSink implements LogSink {

    @Override
    public void log(String tag, String message) {
        Logger.verbose(tag, message);
    }

}
