/*
 * Base for the analytics actions a flow sends. It holds an action name and context data, sends
 * them through trackAction, and saves both to a Bundle along with the Event timestamp and sent
 * flag. Subclasses build their context data in a static helper and pass it to this constructor.
 */
package com.draratro.snei.np.android.account.core.analytics.adobe;

import android.content.Context;
import android.os.Bundle;

class Action extends Event {
    private static final String NAME_KEY;
    private static final String CONTEXT_KEY;

    private final String mName;
    private final Bundle mContextData;

    static {
        NAME_KEY = Action.class.getCanonicalName() + "@t2T";
        CONTEXT_KEY = Action.class.getCanonicalName() + "@4pF";
    }

    public Action(Context context, AaState state, String name, Bundle contextData) {
        this.mName = name;

        // Copies the given data into a new Bundle so that this action keeps its own set of
        // mappings.
        Bundle temp = new Bundle(contextData);
        this.fillContext(temp, context, state);
        this.mContextData = temp;
    }

    private void fillContext(Bundle bundle, Context context, AaState state) {}

    public String getName() {
        return this.mName;
    }

    @Override
    void writeToBundle(Bundle bundle) {
        super.writeToBundle(bundle);
        bundle.putString(NAME_KEY, this.mName);
        bundle.putBundle(CONTEXT_KEY, this.mContextData);
    }

    @Override
    protected void send(AdobeBridge bridge) {
        bridge.trackAction(this.getName(), AnalyticsUtil.bundleToMap(this.mContextData));
    }

    @Override
    public String toString() {
        return String.format("Action [name=%s, contextData=%s]", this.mName, this.mContextData);
    }
}
