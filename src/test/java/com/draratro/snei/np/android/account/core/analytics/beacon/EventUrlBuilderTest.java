/*
 * Checks how EventUrlBuilder turns an analytics event Bundle into a beacon URI. Each test fills a
 * Bundle through event(), which sets the environment and the event id, wraps it in AnalyticsEvent,
 * and compares either the whole URI or only its encoded query. The expected strings fix three
 * things: the order of the parameters, which Bundle values are translated, and which values are
 * dropped or make the whole URI null.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.draratro.snei.np.android.account.core.analytics.AnalyticsEvent;
import com.draratro.snei.np.android.account.core.fragment.FragmentID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The beacon URL: host from the environment, parameters in their order. */
@RunWith(RobolectricTestRunner.class)
public class EventUrlBuilderTest {

    /**
     * Base for every case: environment "np" plus the event id. These appear in the expected
     * queries as ev and e, except for id 999, which leaves only ev.
     */
    private static Bundle event(int eventId) {
        Bundle b = new Bundle();
        b.putString("NP_ENV", "np");
        b.putInt("EVENT_ID", eventId);
        return b;
    }

    /**
     * Compares only the encoded query, so the host and path are checked in the full-URL test
     * alone. Use this only for events that keep their environment: a null from buildUri would
     * throw here instead of failing the assertion.
     */
    private static String query(Bundle b) {
        return EventUrlBuilder.buildUri(new AnalyticsEvent(b)).getEncodedQuery();
    }

    @Test
    public void fullEventGivesTheDocumentedUrl() {
        // Traced order of the expected URL: e from EVENT_ID, d from EVENT_TIME_MILLIS, l the
        // locale, n the network (type 1 appears as W), ov and on the OS version, v and b the app
        // version and build type, and ev last.
        Bundle b = event(101);
        b.putLong("EVENT_TIME_MILLIS", 1700000000000L);
        b.putString("DEVICE_LOCALE", "en_US");
        b.putInt("NETWORK_TYPE", 1);
        b.putInt("OS_VERSION_CODE", 34);
        b.putString("OS_VERSION_NAME", "14");
        b.putInt("APP_VERSION", 1);
        b.putInt("APP_BUILD_TYPE", 0);
        // caller, sequence, sender and the result's parameters are taken through the tracker (SdkServicesTest)
        assertEquals("http://beacon.np.analytics.example/beacon/collect?e=101&d=1700000000000&l=en_US"
                + "&n=W&ov=34&on=14&v=1&b=0&ev=np",
                EventUrlBuilder.buildUri(new AnalyticsEvent(b)).toString());
    }

    @Test
    public void eventWithoutEnvironmentIsDropped() {
        Bundle b = event(100);
        // The empty NP_ENV replaces the "np" set by event(), so buildUri returns null rather than
        // a URI without ev.
        b.putString("NP_ENV", "");
        assertNull(EventUrlBuilder.buildUri(new AnalyticsEvent(b)));
    }

    @Test
    public void eachEventAddsItsOwnParameter() {
        // Each event adds one key after ev, and here each key starts with the first digit of its
        // event id. The value is translated per event: for example, 0x8F0000FF appears as
        // lower-case hex 8f0000ff and the WEB_ERROR ordinal as WE.
        Bundle b = event(100);
        b.putInt("EVENT_SPECIFIC_INT_PARAM_1", 10);
        assertEquals("e=100&ev=np&1r=GR", query(b));
        b = event(200);
        b.putInt("EVENT_SPECIFIC_INT_PARAM_1", FragmentID.WEB_ERROR.ordinal());
        assertEquals("e=200&ev=np&2s=WE", query(b));
        b = event(301);
        b.putString("EVENT_SPECIFIC_STRING_PARAM_1", "authorize");
        assertEquals("e=301&ev=np&3p=authorize", query(b));
        b = event(400);
        b.putInt("EVENT_SPECIFIC_INT_PARAM_1", 0x8F0000FF);
        assertEquals("e=400&ev=np&4c=8f0000ff", query(b));
        b = event(500);
        b.putInt("EVENT_SPECIFIC_INT_PARAM_1", 1);
        assertEquals("e=500&ev=np&5e=F", query(b));
    }

    @Test
    public void unmappedValuesAreLeftOut() {
        // Values with no translation are left out rather than sent raw. Network type 7 and the
        // params 5 and 2 leave only e and ev for event 101, and the unknown id 999 loses e as
        // well.
        Bundle b = event(101);
        b.putInt("NETWORK_TYPE", 7);
        b.putInt("EVENT_SPECIFIC_INT_PARAM_1", 5);
        b.putInt("EVENT_SPECIFIC_INT_PARAM_2", 2);
        assertEquals("e=101&ev=np", query(b));
        assertEquals("ev=np", query(event(999)));
    }
}
