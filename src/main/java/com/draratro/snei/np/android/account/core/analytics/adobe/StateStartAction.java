/*
 * Builds the state.start action with the state's name and the time elapsed since the state was
 * created.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.content.Context;
import android.os.Bundle;

class StateStartAction extends Action {

    private static Bundle buildContextData(Context context, AaState state){
        Bundle bundle = new Bundle();

        putContextData(bundle, context, state);

        return bundle;
    }

    private static void putContextData(Bundle bundle, Context context, AaState state){
        bundle.putString("state.name", state.getName());
        // Measured from the state's creation, so the gap between a begin call and startFlow shows
        // up here.
        bundle.putInt("state.elapsed_time", AnalyticsUtil.elapsedSince(state.getTimestamp()));
    }

    public StateStartAction(Context context, AaState state){
        super(context, state, "state.start", buildContextData(context, state));
    }

}
