package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.accounts.AccountManager;
import android.os.Bundle;

/**
 * Reads a flow's outcome from a result bundle.
 */
class FlowEndParser {

    public static boolean hasIntent(Bundle resultData) {
        return resultData.containsKey(AccountManager.KEY_INTENT);
    }

    public static int getErrorCode(Bundle resultData) {
        return resultData.getInt("9qz");
    }

    public static AaConstants.FlowEndReason getEndReason(Bundle resultData) {
        // A true booleanResult is SUCCESS. Otherwise -2146500607 under "9qz" is CANCEL, and any
        // other code, including 0 for an absent one, is FAILURE.
        return resultData.getBoolean(AccountManager.KEY_BOOLEAN_RESULT) ? AaConstants.FlowEndReason.SUCCESS : (resultData.getInt("9qz") == -2146500607 ? AaConstants.FlowEndReason.CANCEL : AaConstants.FlowEndReason.FAILURE);
    }
}
