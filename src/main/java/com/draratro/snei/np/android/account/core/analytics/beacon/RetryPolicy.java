/*
 * Tracks one upload's timeout and its wait between attempts: send reads the timeout, then calls
 * waitForRetry after each failure. With a starting timeout of 5000 ms and a delay of 10000 ms, a
 * first failure sleeps 10000 ms and retries with a 10000 ms timeout. A second failure sleeps 20000
 * ms and retries with 20000 ms, and a third ends the upload, so there are at most three attempts.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.net.Uri;

import com.draratro.snei.np.android.common.Logger;

class RetryPolicy {

    private final Uri uri;

    private int retryCount;

    private int timeoutMillis;

    private int retryDelayMillis;

    public RetryPolicy(Uri uri) {
        this.uri = uri;
        this.retryCount = 0;
        this.timeoutMillis = 5000;
        this.retryDelayMillis = 10000;
    }

    // Doubles the timeout on every retry and the delay from the second retry on.
    private boolean advance() {
        if (retryCount >= 2) {
            return false;
        }
        ++retryCount;
        // The compound assignment casts the float product back to int.
        timeoutMillis += timeoutMillis * 1.0F;
        if (retryCount > 1) {
            retryDelayMillis += retryDelayMillis * 1.0F;
        }
        return true;
    }

    public Uri getUri() {
        return uri;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean waitForRetry() {
        if (advance()) {
            Logger.verboseFormatted("Analytics", "retryIntervalMillis=%d", retryDelayMillis);
            try {
                Thread.sleep(retryDelayMillis);
            } catch (InterruptedException e) {
                // An interrupted wait sets the thread's interrupt flag again and still reports a
                // retry, so the next attempt starts early.
                Thread.currentThread().interrupt();
            }
            return true;
        }
        return false;
    }

}
