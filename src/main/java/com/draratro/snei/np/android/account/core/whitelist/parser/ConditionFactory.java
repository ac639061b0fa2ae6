/*
 * Registry factory for the "condition" tag; each call returns a fresh Condition with default
 * values.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

public final class ConditionFactory implements ElementFactory {

    public Condition newCondition() {
        return new Condition();
    }

    @Override
    public XmlElement create() {
        return newCondition();
    }
}
