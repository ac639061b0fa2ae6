/*
 * Describes one analytics page state. It carries a name built from the channel and content levels,
 * plus a context-data Bundle holding the storefront, hierarchical page levels, device locale,
 * current network type and caller app. It inherits a creation timestamp from Event, which actions
 * use to measure elapsed time. It can be written to and rebuilt from a Bundle so that a flow
 * survives saved state, and sending it calls trackState on the bridge.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

class AaState extends Event {
    private static final String NAME_KEY;
    private static final String DATA_KEY;

    private final String mName;
    private final Bundle mContextData;

    static {
        NAME_KEY = AaState.class.getCanonicalName() + "@Jnv";
        DATA_KEY = AaState.class.getCanonicalName() + "@S5b";
    }

    /**
     * Locale and connectivity are read at construction, so the values reflect the moment the state
     * begins, not when it is sent.
     */
    public AaState(Context context, String channel, String contentLevel1, String contentLevel2, String callerApp){
        this.mName = AnalyticsUtil.buildKey(channel, contentLevel1, contentLevel2);

        Bundle contextData = new Bundle();
        fillBundle(contextData, context, channel, contentLevel1, contentLevel2, callerApp);
        this.mContextData = contextData;
    }

    public AaState(Bundle bundle){
        // Restores the timestamp and sent flag through Event, then the name and context data as
        // they were saved.
        super(bundle);

        this.mName = bundle.getString(NAME_KEY);
        this.mContextData = bundle.getBundle(DATA_KEY);
    }

    private static void fillBundle(Bundle bundle, Context context, String channel, String contentLevel1, String contentLevel2, String callerApp) {
        bundle.putString("page.server", "mobile app");
        String storefront = AaConstants.STOREFRONT;
        bundle.putString("page.storefront", storefront);
        // Each level is joined onto the joined value before it: channel carries the storefront,
        // contentlevel1 carries channel, and contentlevel2 carries contentlevel1.
        channel = AnalyticsUtil.joinColon(storefront, channel);
        bundle.putString("page.channel", channel);

        String joinedLevel1 = AnalyticsUtil.joinColon(channel, contentLevel1);
        bundle.putString("page.contentlevel1", joinedLevel1);

        String joinedLevel2 = AnalyticsUtil.joinColon(joinedLevel1, contentLevel2);
        bundle.putString("page.contentlevel2", joinedLevel2);

        // Configuration.locale is the deprecated single-locale field, so this is the toString form
        // of the primary locale.
        String deviceLocale = context.getResources().getConfiguration().locale.toString();
        bundle.putString("device_locale", deviceLocale);

        String networkType = AaState.getNetworkType(context).getAnalyticsValue();
        bundle.putString("network_type", networkType);

        bundle.putString("caller_app", callerApp);
    }

    private static AaConstants.NetworkType getNetworkType(Context context) {
        AaConstants.NetworkType networkType;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // When there is no active network, the state is reported as DISCONNECTED.
        if (activeNetworkInfo == null) {
            networkType = AaConstants.NetworkType.DISCONNECTED;
        } else {
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    networkType = AaConstants.NetworkType.MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                // WiMAX is counted as WIFI, not MOBILE.
                case ConnectivityManager.TYPE_WIMAX:
                    networkType = AaConstants.NetworkType.WIFI;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    networkType = AaConstants.NetworkType.ETHERNET;
                    break;
                default:
                    networkType = AaConstants.NetworkType.UNKNOWN;
                    break;
            }
        }

        return networkType;
    }

    public String getName() {
        return this.mName;
    }

    @Override
    void writeToBundle(Bundle bundle) {
        super.writeToBundle(bundle);

        bundle.putString(NAME_KEY, this.mName);
        bundle.putBundle(DATA_KEY, this.mContextData);
    }

    @Override
    protected void send(AdobeBridge bridge) {
        // The Bundle is converted to a HashMap only at send time, so the context data stays in
        // Bundle form for saving.
        bridge.trackState(this.getName(), AnalyticsUtil.bundleToMap(this.mContextData));
    }

    /**
     * ErrorAction reads this back to prefix the error type.
     */
    public String getStorefront() {
        return this.mContextData.getString("page.storefront");
    }

    @Override
    public String toString() {
        return String.format("State [name=%s, contextData=%s]", this.mName, this.mContextData);
    }
}
