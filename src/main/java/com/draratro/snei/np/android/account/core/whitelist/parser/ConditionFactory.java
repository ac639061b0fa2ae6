package com.draratro.snei.np.android.account.core.whitelist.parser;

/**
 * Registered in ElementRegistry under the "condition" tag name.
 */
public final class ConditionFactory implements ElementFactory {

    public Condition newCondition() {
        final Condition condition = new Condition();
        return condition;
    }

    @Override
    public XmlElement create() {
        return newCondition();
    }
}
