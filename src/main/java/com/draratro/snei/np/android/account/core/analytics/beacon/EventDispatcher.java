/*
 * Uploads analytics events by requesting a URI built from each one. onEvent turns the event into a
 * URI on the caller's thread and queues an UploadTask on one background thread. That task calls
 * send, which passes the URI to UrlPinger until it gets a 200 response, with RetryPolicy setting
 * each timeout and each wait.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.net.Uri;

import com.draratro.snei.np.android.account.core.analytics.AnalyticsEvent;
import com.draratro.snei.np.android.account.core.analytics.EventListener;
import com.draratro.snei.np.android.common.Logger;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EventDispatcher implements EventListener {

    private final ExecutorService executor;

    private final UrlPinger client;

    public EventDispatcher() {
        ThreadFactory threadFactory = createThreadFactory();
        // A single worker runs uploads one at a time in submission order, so an event that is
        // retrying, which can sleep 30 seconds in total, delays every event queued behind it.
        this.executor = Executors.newSingleThreadExecutor(threadFactory);
        this.client = new UrlPinger();
    }

    private static ThreadFactory createThreadFactory() {
        return new PriorityThreadFactory();
    }

    boolean send(Uri uri) {
        RetryPolicy policy = new RetryPolicy(uri);
        int responseCode;
        for (;;) {
            String urlString = policy.getUri().toString();
            int timeoutMillis = policy.getTimeoutMillis();
            responseCode = client.checkUrl(urlString, timeoutMillis);
            // Any code other than 200, including other 2xx codes, counts as a failure and is
            // retried.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                break;
            }
            if (!policy.waitForRetry()) {
                return false;
            }
            Logger.infoFormatted("Analytics", "Retry. count=%d", policy.getRetryCount());
        }
        return true;
    }

    @Override
    public void onEvent(AnalyticsEvent event) {
        Uri uri = EventUrlBuilder.buildUri(event);
        // buildUri returns null when no environment is set, and the event is then dropped without
        // any upload.
        if (uri != null) {
            Logger.verboseFormatted("Analytics", "uri=[%s]",
                    EventUrlBuilder.encodeQuery(uri));
            executor.submit(new UploadTask(this, uri));
        }
    }

}
