package com.draratro.snei.np.android.common;

/**
 * Forwards the tag and located message to Logger.warn for backend output.
 */
final class WarnLogSink implements LogSink {

    @Override
    public void log(String streamAndMessage, String message) {
        Logger.warn(streamAndMessage, message);
    }

}
