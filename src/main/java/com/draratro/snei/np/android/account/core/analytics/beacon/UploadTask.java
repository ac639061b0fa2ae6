/*
 * Runs one event's upload, with its retries, on the executor thread, and logs any throwable here
 * rather than leaving it inside the Future that submit returns.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.net.Uri;

import com.draratro.snei.np.android.account.core.analytics.ErrorReporter;

class UploadTask implements Runnable {

    final EventDispatcher dispatcher;

    final Uri uri;

    UploadTask(EventDispatcher dispatcher, Uri uri) {
        this.dispatcher = dispatcher;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            dispatcher.send(uri);
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
        }
    }

}
