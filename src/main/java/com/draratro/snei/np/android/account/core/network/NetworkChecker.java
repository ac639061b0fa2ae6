/*
 * Reports whether the device has an active network that is connected, using the SDK's context;
 * when there is no active network at all, the answer is false.
 */
package com.draratro.snei.np.android.account.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draratro.snei.np.android.account.core.AccountSdk;

public class NetworkChecker {
    public static boolean isNetworkAvailable() {
        final ConnectivityManager cm = (ConnectivityManager) AccountSdk.instance.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null ? info.isConnected() : false;
    }
}
