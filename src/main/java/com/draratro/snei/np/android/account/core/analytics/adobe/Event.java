/*
 * Base for everything sent to analytics. It records the creation time in milliseconds and keeps a
 * sent flag, so sendOnce forwards an event to the bridge at most once, and subclasses implement
 * only send. Both fields are saved to and restored from a Bundle.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.os.Bundle;

import com.draratro.snei.np.android.common.Logger;

abstract class Event {
    private static final String TIMESTAMP_KEY;
    private static final String SENT_KEY;

    private final long mTimestamp;
    private boolean mSent;

    static {
        TIMESTAMP_KEY = Event.class.getCanonicalName() + "@LKE";
        SENT_KEY = Event.class.getCanonicalName() + "@Oeu";
    }

    public Event(){
        this.mTimestamp = System.currentTimeMillis();
        this.mSent = false;
    }

    /**
     * Missing keys give 0 and false.
     */
    public Event(Bundle bundle){
        this.mTimestamp = bundle.getLong(TIMESTAMP_KEY);
        this.mSent = bundle.getBoolean(SENT_KEY);
    }

    void writeToBundle(Bundle bundle) {
        bundle.putLong(TIMESTAMP_KEY, this.mTimestamp);
        // Saving the flag keeps a restored event from being sent a second time.
        bundle.putBoolean(SENT_KEY, this.mSent);
    }

    protected abstract void send(AdobeBridge bridge);

    public long getTimestamp() {
        return this.mTimestamp;
    }

    void sendOnce(AdobeBridge bridge) {
        if(this.mSent) {
            Logger.infoFormatted("Analytics(AA)", "Already sent. %s", this);
        }
        else {
            this.send(bridge);
            // Set only after send returns, so an exception thrown from send leaves the event
            // unsent.
            this.mSent = true;
        }
    }
}
