/*
 * Records requests, request results, shown fragments, page loads, error codes and screen-state
 * codes as analytics events and hands them to an EventListener. Each public method builds a Bundle
 * of shared fields through buildBundle, adds one or two event-specific values under fixed keys,
 * wraps it in an AnalyticsEvent and calls the listener synchronously on the caller's thread. The
 * numeric event IDs and keys must agree with those EventUrlBuilder reads. No public method lets an
 * exception escape: a null message is logged and ignored, and any Throwable goes to ErrorReporter.
 */
package com.draratro.snei.np.android.account.core.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.draratro.snei.np.android.account.core.fragment.FragmentID;
import com.draratro.snei.np.android.account.core.message.MessageBase;
import com.draratro.snei.np.android.common.Logger;

import java.util.Locale;

public class Analytics {

    private static final String LOG_TAG = "Analytics";

    private final Context context;

    private final EventListener listener;

    private final AppInfo appInfo;

    /**
     * Keeps the application context rather than the one passed in, so a passed Activity is not
     * held by this object; AppInfo is read once here and reused for every event.
     */
    public Analytics(Context context, EventListener eventListener) {
        this.context = context.getApplicationContext();
        this.listener = eventListener;
        this.appInfo = AppInfo.create(this.context);
    }

    /**
     * Returns the codes that NetworkTypeParam maps to letters, so a new code here needs an entry
     * there too; WiMAX is counted together with Wi-Fi.
     */
    private static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return 0; // no connection
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return 2; // mobile connection
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
                return 1; // wi-fi connection
            case ConnectivityManager.TYPE_ETHERNET:
                return 3; // ethernet connection
            default:
                return -1; // unknown connection
        }
    }

    /**
     * Keys must match those read by the resolvers in EventUrlBuilder. An empty environment goes in
     * as NP_ENV, and EventUrlBuilder then drops the whole event.
     */
    private Bundle buildBundle(int eventId, MessageBase messageBase) {
        Bundle bundle = new Bundle();
        bundle.putInt("EVENT_ID", eventId);
        bundle.putLong("EVENT_TIME_MILLIS", System.currentTimeMillis());
        bundle.putString("DEVICE_LOCALE", Locale.getDefault().toString());
        final String packageName = messageBase.getPackageName();
        // The caller package key is left out of the Bundle altogether when the package name is
        // null or empty.
        if (!TextUtils.isEmpty(packageName)) {
            bundle.putString("CALLER_PACKAGE_NAME", packageName);
        }
        bundle.putInt("NETWORK_TYPE", getNetworkType(context));
        // The request ID is later sent as eight hex digits, for example 26 as 0000001a.
        bundle.putInt("SEQUENCE_ID", messageBase.getRequestId());
        bundle.putInt("OS_VERSION_CODE", Build.VERSION.SDK_INT);
        bundle.putString("OS_VERSION_NAME", Build.VERSION.RELEASE);
        bundle.putInt("APP_VERSION", appInfo.versionCode);
        bundle.putInt("APP_BUILD_TYPE", 0);
        bundle.putString("NP_ENV", messageBase.getEnvironment());
        bundle.putString("SENDER_ID", appInfo.senderId);
        return bundle;
    }

    /**
     * Only the last path segment is sent, so the host, the rest of the path and any query never
     * reach the event; a path of /account/signin gives signin, and a null or empty URL gives null.
     */
    private static String extractLastPathSegment(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
    }

    /**
     * With EventDispatcher as the listener, URL building happens on this thread and only the
     * upload moves to a background thread.
     */
    private void dispatch(AnalyticsEvent event) {
        Logger.verboseFormatted(LOG_TAG, "event=[%s]", event);
        listener.onEvent(event);
    }

    /**
     * Event 100; the type is later named by CodeTypeParam, so a type with no entry there formats
     * to null.
     */
    public void trackRequest(MessageBase messageBase) {
        try {
            // buildBundle reads the message, so a null one is dropped here before anything is
            // built.
            if (messageBase == null) {
                Logger.verboseFormatted(LOG_TAG, "Request argument is null.");
                return;
            }
            Bundle bundle = buildBundle(100, messageBase);
            int messageType = messageBase.getType();
            bundle.putInt("EVENT_SPECIFIC_INT_PARAM_1", messageType);
            dispatch(new AnalyticsEvent(bundle));
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
        }
    }

    /**
     * Event 101; BinaryResultParam names only codes 0 and 1, so any other result code formats to
     * null.
     */
    public void trackRequestResult(MessageBase messageBase, int code) {
        try {
            if (messageBase == null) {
                Logger.verboseFormatted(LOG_TAG, "Request argument is null.");
                return;
            }
            Bundle bundle = buildBundle(101, messageBase);
            int messageType = messageBase.getType();
            bundle.putInt("EVENT_SPECIFIC_INT_PARAM_1", messageType);
            bundle.putInt("EVENT_SPECIFIC_INT_PARAM_2", code);
            dispatch(new AnalyticsEvent(bundle));
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
        }
    }

    /**
     * Event 200 sends the enum ordinal, which FragmentParam maps back to a name. A null fragmentId
     * throws inside the try and is only logged, so no event is sent.
     */
    public void logFragment(MessageBase messageBase, FragmentID fragmentId) {
        try {
            if (messageBase == null) {
                Logger.verboseFormatted(LOG_TAG, "Request argument is null.");
                return;
            }
            Bundle bundle = buildBundle(200, messageBase);
            bundle.putInt("EVENT_SPECIFIC_INT_PARAM_1", fragmentId.ordinal());
            dispatch(new AnalyticsEvent(bundle));
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
        }
    }

    /**
     * Event 300 records only the URL's last path segment.
     */
    public void trackPageStarted(MessageBase messageBase, String url) {
        try {
            if (messageBase == null) {
                Logger.verboseFormatted(LOG_TAG, "Request argument is null.");
                return;
            }
            Bundle bundle = buildBundle(300, messageBase);
            bundle.putString("EVENT_SPECIFIC_STRING_PARAM_1",
                    extractLastPathSegment(url));
            dispatch(new AnalyticsEvent(bundle));
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
        }
    }

    /**
     * Event 400; the code is sent as eight hex digits, for example 255 as 000000ff and -1 as
     * ffffffff.
     */
    public void reportError(MessageBase messageBase, int code) {
        try {
            if (messageBase == null) {
                Logger.verboseFormatted(LOG_TAG, "Request argument is null.");
                return;
            }
            Bundle bundle = buildBundle(400, messageBase);
            bundle.putInt("EVENT_SPECIFIC_INT_PARAM_1", code);
            dispatch(new AnalyticsEvent(bundle));
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
        }
    }

    /**
     * Event 301 uses the same key as 300, so the two differ only in event ID.
     */
    public void trackPageFinished(MessageBase messageBase, String url) {
        try {
            if (messageBase == null) {
                Logger.verboseFormatted(LOG_TAG, "Request argument is null.");
                return;
            }
            Bundle bundle = buildBundle(301, messageBase);
            bundle.putString("EVENT_SPECIFIC_STRING_PARAM_1",
                    extractLastPathSegment(url));
            dispatch(new AnalyticsEvent(bundle));
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
        }
    }

    /**
     * Event 500; BooleanFlagParam names only 0 and 1, so any other code formats to null.
     */
    public void trackScreenState(MessageBase messageBase, int code) {
        try {
            if (messageBase == null) {
                Logger.verboseFormatted(LOG_TAG, "Request argument is null.");
                return;
            }
            Bundle bundle = buildBundle(500, messageBase);
            bundle.putInt("EVENT_SPECIFIC_INT_PARAM_1", code);
            dispatch(new AnalyticsEvent(bundle));
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
        }
    }

}
