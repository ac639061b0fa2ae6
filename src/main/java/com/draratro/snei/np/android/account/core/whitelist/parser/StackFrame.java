package com.draratro.snei.np.android.account.core.whitelist.parser;

/**
 * One frame per open tag: its registered element or null, and lazily created text.
 */
final class StackFrame {
    public XmlElement element = null;
    public StringBuilder text = null;
}
