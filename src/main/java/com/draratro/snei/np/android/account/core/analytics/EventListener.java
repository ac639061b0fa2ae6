/*
 * Receives each built analytics event; EventDispatcher implements it to upload events.
 */
package com.draratro.snei.np.android.account.core.analytics;

public interface EventListener {

    void onEvent(AnalyticsEvent event);

}
