/*
 * Turns an AnalyticsEvent into a beacon URI: the Bundle's environment value picks the host, then
 * the common parameters and those listed for the event's ID are appended under short query names.
 * Each resolver reads one Bundle key and formats it. Several resolvers share the same
 * event-specific key but format it differently, and the event ID decides which of them applies.
 * Resolvers and tables are built once in the static block and only read afterwards.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.draratro.snei.np.android.account.core.analytics.AnalyticsEvent;
import com.draratro.snei.np.android.common.Logger;

import java.text.MessageFormat;

class EventUrlBuilder {

    private static final ParamResolver eventIdParam;
    private static final ParamResolver timeParam;
    private static final ParamResolver localeParam;
    private static final ParamResolver callerParam;
    private static final ParamResolver networkParam;
    private static final ParamResolver senderParam;
    private static final ParamResolver sequenceIdParam;
    private static final ParamResolver osCodeParam;
    private static final ParamResolver osNameParam;
    private static final ParamResolver appVersionParam;
    private static final ParamResolver buildTypeParam;
    private static final ParamResolver envParam;

    /**
     * These resolvers read shared generic Bundle keys, so the meaning of a value depends on the
     * event ID it is listed under.
     */
    private static final ParamResolver requestTypeParam;
    private static final ParamResolver requestResultParam;
    private static final ParamResolver fragmentParam;
    private static final ParamResolver pageParam;
    private static final ParamResolver errorCodeParam;
    private static final ParamResolver screenStateParam;

    // Parameters sent with every event
    private static final ParamResolver[] allParams;

    // Event-specific parameters, keyed by event ID
    private static final SparseArray paramsByEvent;

    static {
        // Each resolver pairs a Bundle key written by Analytics with the query name that is sent;
        // a key renamed on only one side makes that value read as missing.
        eventIdParam = new EventIdParam("EVENT_ID", "e", null);
        timeParam = new LongParam("EVENT_TIME_MILLIS", "d", null);
        localeParam = new BundleParam("DEVICE_LOCALE", "l");
        callerParam = new BundleParam("CALLER_PACKAGE_NAME", "a");
        networkParam = new NetworkTypeParam("NETWORK_TYPE", "n", null);
        senderParam = new BundleParam("SENDER_ID", "i");
        // Sequence IDs and error codes are sent as eight hex digits, for example 26 as 0000001a
        // and -1 as ffffffff.
        sequenceIdParam = new IntParam("SEQUENCE_ID", "s", "%08x");
        osCodeParam = new IntParam("OS_VERSION_CODE", "ov", null);
        osNameParam = new BundleParam("OS_VERSION_NAME", "on");
        appVersionParam = new IntParam("APP_VERSION", "v", null);
        buildTypeParam = new IntParam("APP_BUILD_TYPE", "b", null);
        envParam = new BundleParam("NP_ENV", "ev");

        // For event 101 with message type 2 and result 1, these give 1r=TO and 1e=C.
        requestTypeParam = new CodeTypeParam("EVENT_SPECIFIC_INT_PARAM_1", "1r", null);
        requestResultParam = new BinaryResultParam("EVENT_SPECIFIC_INT_PARAM_2", "1e", null);
        fragmentParam = new FragmentParam("EVENT_SPECIFIC_INT_PARAM_1", "2s", null);
        pageParam = new BundleParam("EVENT_SPECIFIC_STRING_PARAM_1", "3p");
        errorCodeParam = new IntParam("EVENT_SPECIFIC_INT_PARAM_1", "4c", "%08x");
        screenStateParam = new BooleanFlagParam("EVENT_SPECIFIC_INT_PARAM_1", "5e", null);

        // Parameters are appended in this array's order, so every query has the same order, with
        // the sender last.
        allParams = new ParamResolver[] {
                eventIdParam,
                timeParam,
                localeParam,
                callerParam,
                networkParam,
                sequenceIdParam,
                osCodeParam,
                osNameParam,
                appVersionParam,
                buildTypeParam,
                envParam,
                senderParam,
        };

        // Each entry needs a matching ID in EventIdParam and a call in Analytics that sends it; an
        // ID with no entry is sent with the common parameters only.
        paramsByEvent = new SparseArray();
        paramsByEvent.append(100,
                new ParamResolver[] {
                        requestTypeParam,
                });
        paramsByEvent.append(101,
                new ParamResolver[] {
                        requestTypeParam,
                        requestResultParam,
                });
        paramsByEvent.append(200,
                new ParamResolver[] {
                        fragmentParam,
                });
        paramsByEvent.append(300,
                new ParamResolver[] {
                        pageParam,
                });
        paramsByEvent.append(301,
                new ParamResolver[] {
                        pageParam,
                });
        paramsByEvent.append(400,
                new ParamResolver[] {
                        errorCodeParam,
                });
        paramsByEvent.append(500,
                new ParamResolver[] {
                        screenStateParam,
                });
    }

    /**
     * Returns null when the Bundle has no environment value, which makes EventDispatcher skip the
     * event; otherwise the common parameters come first, then the event-specific ones.
     */
    public static Uri buildUri(AnalyticsEvent event) {
        final Bundle bundle = event.getBundle();

        final String npEnv = bundle.getString("NP_ENV");
        if (TextUtils.isEmpty(npEnv)) {
            Logger.verboseFormatted("Analytics", "Npenv is not specified.");
            return null;
        }
        String endpoint = buildEndpoint(npEnv);
        final Uri.Builder builder = Uri.parse(endpoint).buildUpon();

        appendParams(builder, event, allParams);

        // A missing ID gives 0, which has no entry.
        int eventId = bundle.getInt("EVENT_ID");
        ParamResolver[] specificParams = (ParamResolver[])paramsByEvent.get(eventId);
        if (specificParams != null) {
            appendParams(builder, event, specificParams);
        }
        return builder.build();
    }

    /**
     * Returns only the encoded query part, or null for a null URI.
     */
    public static String encodeQuery(Uri uri) {
        return (uri == null) ? null : uri.getEncodedQuery();
    }

    /**
     * Returns a null or empty string unchanged; otherwise it returns only the encoded query, not
     * the whole URL.
     */
    public static String encodeUrl(String url) {
        return TextUtils.isEmpty(url) ? url : encodeQuery(Uri.parse(url));
    }

    private static void appendParams(Uri.Builder builder, AnalyticsEvent event,
            ParamResolver[] resolvers) {
        // appendQueryParameter percent-encodes the name and the value; a resolver that returns
        // null adds nothing.
        for (ParamResolver resolver : resolvers) {
            Pair<String, String> pair = resolver.resolve(event);
            if (pair != null) {
                builder.appendQueryParameter(pair.first, pair.second);
            }
        }
    }

    private static String buildEndpoint(String env) {
        // The environment value is inserted as one label of the host name, between a fixed prefix
        // and suffix.
        return MessageFormat.format("http://beacon.{0}.analytics.example/beacon/collect", env);
    }

}
