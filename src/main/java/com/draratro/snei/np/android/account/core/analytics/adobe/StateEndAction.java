/*
 * Builds the state.end action. It records the state's name, the time elapsed since the state
 * began, and the flow result string from FlowEndReason.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.content.Context;
import android.os.Bundle;

class StateEndAction extends Action {
    private static Bundle buildContextData(Context context, AaState state, AaConstants.FlowEndReason endReason){
        Bundle bundle = new Bundle();

        StateEndAction.putContextData(bundle, context, state, endReason);

        return bundle;
    }

    private static void putContextData(Bundle bundle, Context context, AaState state, AaConstants.FlowEndReason endReason){
        bundle.putString("state.name", state.getName());
        bundle.putInt("state.elapsed_time", AnalyticsUtil.elapsedSince(state.getTimestamp()));

        // For example, a cancelled flow records CANCEL here.
        bundle.putString("state.result", endReason.getAnalyticsValue());
    }

    public StateEndAction(Context context, AaState state, AaConstants.FlowEndReason endReason){
        super(context, state, "state.end", buildContextData(context, state, endReason));
    }

}
