/*
 * Creates one new XmlElement per call for the tag it is registered under.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

public interface ElementFactory {
    XmlElement create();
}
