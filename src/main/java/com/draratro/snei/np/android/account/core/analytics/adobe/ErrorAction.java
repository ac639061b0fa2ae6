/*
 * Builds the error.served action. Its context data names the failing state and gives its elapsed
 * time, the decimal error code, and an error type made from the storefront and the hex form of
 * ErrorCodes.highWord applied to the code.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.content.Context;
import android.os.Bundle;

import com.draratro.snei.np.android.common.data.ErrorCodes;

class ErrorAction extends Action {

    /**
     * Static because it runs as an argument to super, before the instance exists.
     */
    private static Bundle buildContextData(Context context, AaState state, int errorCode){
        Bundle bundle = new Bundle();

        putContextData(bundle, context, state, errorCode);

        return bundle;
    }

    private static void putContextData(Bundle bundle, Context context, AaState state, int errorCode){
        bundle.putString("error.state.name", state.getName());
        bundle.putInt("error.state.elapsed_time", AnalyticsUtil.elapsedSince(state.getTimestamp()));
        // String.valueOf keeps the sign, so a negative code appears with a leading minus.
        bundle.putString("error.id", String.valueOf(errorCode));

        String storefront = state.getStorefront();
        int maskedCode = ErrorCodes.highWord(errorCode);
        bundle.putString("error.type", AnalyticsUtil.joinColon(storefront, AnalyticsUtil.toHex(maskedCode, 8)));
    }

    public ErrorAction(Context context, AaState state, int errorCode) {
        super(context, state, "error.served", buildContextData(context, state, errorCode));
    }
}
