/*
 * Tracks one sign-in or sign-out flow for analytics as a small state machine. A begin method
 * records a new AaState and marks the flow entered. startFlow then sends a start action,
 * reportError sends error actions, and finish sends an end action whose result is read from the
 * result bundle. reset clears the state so that a new begin can run. Each step checks mFlowState
 * against its guard and logs and returns when called out of order, and every factory calls
 * AnalyticsManager.getInstance, which throws until initialize has run.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.content.Context;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.account.core.message.MessageBase;
import com.draratro.snei.np.android.common.Logger;

public class AaFlow {
    /**
     * Each key is prefixed with the canonical class name so it cannot collide with other entries
     * in the same saved-state Bundle.
     */
    private static final String STATE_KEY;
    private static final String FLOW_NAME_KEY;
    private static final String STATE_DATA_KEY;
    private static final String FLOW_STATE_KEY;

    private final Context mContext;
    private final String mFlowName;
    /**
     * Null until a begin method runs and null again after reset. isActive needs it non-null, so a
     * restored flow without state data counts as not entered.
     */
    private AaState mState;
    // 0 = not entered, 1 = entered, 2 = started, 3 = finished
    private int mFlowState;

    static {
        STATE_KEY = AaFlow.class.getCanonicalName() + "@Zwb";
        FLOW_NAME_KEY = AaFlow.class.getCanonicalName() + "@ZKS";
        STATE_DATA_KEY = AaFlow.class.getCanonicalName() + "@mvF";
        FLOW_STATE_KEY = AaFlow.class.getCanonicalName() + "@3II";
    }

    public static AaFlow fromLegacySession(MessageBase legacySession) {
        Logger.infoFormatted("Analytics(AA)", null);

        // A null session gives a null flow name, which is still stored as caller_app in each
        // state.
        String flowName = legacySession != null ? legacySession.getPackageName() : null;
        return new AaFlow(AnalyticsManager.getInstance().getContext(), flowName);
    }

    public static AaFlow fromSession(MessageBase session) {
        Logger.infoFormatted("Analytics(AA)", null);

        String flowName = session != null ? session.getPackageName() : null;
        return new AaFlow(AnalyticsManager.getInstance().getContext(), flowName);
    }

    private AaFlow(Context context, String flowName){
        this.mContext = context;
        this.mFlowName = flowName;
        this.mFlowState = 0;
    }

    /**
     * Mirrors saveState: missing keys fall back to defaults, and getInt yields 0 for an absent
     * flow state.
     */
    private AaFlow(Context context, Bundle saveData){
        this.mContext = context;

        Bundle stateData = saveData.getBundle(STATE_KEY);
        // With no saved flow at all, this restores an empty flow that is not entered.
        if(null == stateData){
            this.mFlowName = null;
            this.mState = null;
            this.mFlowState = 0;
        }
        else {
            this.mFlowName = stateData.getString(FLOW_NAME_KEY);

            Bundle aaStateData = stateData.getBundle(STATE_DATA_KEY);
            if(null == aaStateData){
                this.mState = null;
            }
            else{
                this.mState = new AaState(aaStateData);
            }

            this.mFlowState = stateData.getInt(FLOW_STATE_KEY);
        }
    }

    public static AaFlow fromBundle(Bundle state) {
        Logger.infoFormatted("Analytics(AA)", null);

        return new AaFlow(AnalyticsManager.getInstance().getContext(), state);
    }

    /**
     * Writes everything into a nested Bundle under STATE_KEY. When no state exists, the state data
     * is left out, and the restoring constructor reads it back as null.
     */
    public void saveState(Bundle saveData){
        Bundle stateData = new Bundle();

        stateData.putString(FLOW_NAME_KEY, this.mFlowName);

        if(null != this.mState) {
            Bundle aaStateData = new Bundle();
            this.mState.writeToBundle(aaStateData);

            stateData.putBundle(STATE_DATA_KEY, aaStateData);
        }

        stateData.putInt(FLOW_STATE_KEY, this.mFlowState);

        saveData.putBundle(STATE_KEY, stateData);
    }

    /**
     * Every action goes through AnalyticsManager.track, which drops it unless the manager is
     * running, but the flow state advances either way.
     */
    private void sendAction(Action action, int state) {
        Logger.infoFormatted("Analytics(AA)", "%s", action);

        AnalyticsManager.getInstance().track(action);

        this.setFlowState(state);
    }

    private void startState(AaState state){
        Logger.infoFormatted("Analytics(AA)", "%s", state);

        AnalyticsManager.getInstance().track(state);
        // Stored only after tracking. Later actions read its name, timestamp and storefront.
        this.mState = state;

        this.setFlowState(1);
    }

    private void setFlowState(int state) {
        if(this.mFlowState != state){
            Logger.infoFormatted("Analytics(AA)", "Flow state changed. (%d -> %d)", this.mFlowState, state);
            this.mFlowState = state;
        }
    }

    /**
     * Entering is refused while the flow is active, which includes the finished state 3, so a new
     * begin needs reset first.
     */
    private boolean canEnter(){
        if(this.isActive()){
            Logger.infoFormatted("Analytics(AA)", "Flow is already entered. mFlowState=%d", this.mFlowState);
            return false;
        }

        return true;
    }

    private boolean canStart(){
        if(this.isActive() == false){
            Logger.infoFormatted("Analytics(AA)", "Flow is not entered. mFlowState=%d", this.mFlowState);
            return false;
        }
        else if(this.mFlowState >= 2){
            Logger.infoFormatted("Analytics(AA)", "Flow is already started. mFlowState=%d", this.mFlowState);
            return false;
        }

        return true;
    }

    private boolean canFinish(){
        if(this.isActive() == false){
            Logger.infoFormatted("Analytics(AA)", "Flow is not entered. mFlowState=%d", this.mFlowState);
            return false;
        }
        else if(this.mFlowState >= 3){
            Logger.infoFormatted("Analytics(AA)", "Flow is already finished. mFlowState=%d", this.mFlowState);
            return false;
        }

        return true;
    }

    /**
     * Errors may be reported while the flow is entered or started, but not after finish.
     */
    private boolean canReportError(){
        if(this.isActive() == false){
            Logger.infoFormatted("Analytics(AA)", "Flow is not entered. mFlowState=%d", this.mFlowState);
            return false;
        }
        else if(this.mFlowState >= 3){
            Logger.infoFormatted("Analytics(AA)", "Flow is already finished. mFlowState=%d", this.mFlowState);
            return false;
        }

        return true;
    }

    public void startFlow(){
        if(this.canStart()){
            StateStartAction action = new StateStartAction(this.mContext, this.mState);
            this.sendAction(action, 2);
        }
    }

    public void reportError(int errorCode){
        if(this.canReportError()) {
            ErrorAction action = new ErrorAction(this.mContext, this.mState, errorCode);
            // Passes the current state, so reporting an error never moves the flow.
            this.sendAction(action, this.mFlowState);
        }
    }

    public void handleReset(BaseResult result){
        this.reset(result.toBundle());
    }

    public boolean isActive() {
        // Both checks matter, because a restored flow can have a nonzero flow state but no
        // AaState.
        return (this.mFlowState > 0) && (this.mState != null);
    }

    public void beginAuthorize(){
        if(this.canEnter()){
            AaState newState = new AaState(this.mContext, "signin", "authorize", AaConstants.NULL_VALUE, this.mFlowName);
            this.startState(newState);
        }
    }

    public void beginGetTicket(){
        if(this.canEnter()){
            AaState newState = new AaState(this.mContext, "signin", "get_ticket", AaConstants.NULL_VALUE, this.mFlowName);
            this.startState(newState);
        }
    }

    public void beginGetAuthCode(){
        if(this.canEnter()){
            AaState newState = new AaState(this.mContext, "signin", "get_ac", AaConstants.NULL_VALUE, this.mFlowName);
            this.startState(newState);
        }
    }

    public void beginGetToken(){
        if(this.canEnter()){
            AaState newState = new AaState(this.mContext, "signin", "get_at", AaConstants.NULL_VALUE, this.mFlowName);
            this.startState(newState);
        }
    }

    public void beginSignout(){
        if(this.canEnter()){
            AaState newState = new AaState(this.mContext, "signout", "signout", AaConstants.NULL_VALUE, this.mFlowName);
            this.startState(newState);
        }
    }

    public void reset(Bundle errorData){
        if(this.isActive() == false){
            Logger.infoFormatted("Analytics(AA)", "Flow is not entered. mFlowState=%d", this.mFlowState);
            return;
        }

        Logger.infoFormatted("Analytics(AA)", "%s", this.mState);

        // Sends nothing. It only forgets the current state so that a later begin passes canEnter.
        this.mState = null;

        this.setFlowState(0);
    }

    public void finish(Bundle resultData){
        if(this.canFinish()){
            // For example, a bundle with booleanResult true yields SUCCESS even when an error code
            // is also present.
            AaConstants.FlowEndReason endReason = FlowEndParser.getEndReason(resultData);

            if(AaConstants.FlowEndReason.FAILURE.equals(endReason)){
                // A result carrying an Intent skips the error action but still gets a FAILURE end
                // action below.
                if(FlowEndParser.hasIntent(resultData)){
                    Logger.infoFormatted("Analytics(AA)", "Since resultData contains an Intent, it does not send the error action.");
                }
                else {
                    int errorCode = FlowEndParser.getErrorCode(resultData);
                    // An error code of 0, which getInt also returns when the key is missing, sends
                    // no error action.
                    if(0 != errorCode){
                        // Sent before the end action, while the flow state is still below 3, so
                        // canReportError passes.
                        this.reportError(errorCode);
                    }
                }
            }

            StateEndAction action = new StateEndAction(this.mContext, this.mState, endReason);
            // Moves the flow to state 3, and isActive stays true until reset.
            this.sendAction(action, 3);
        }
    }

    public void handleFinish(BaseResult result){
        this.finish(result.toBundle());
    }
}
