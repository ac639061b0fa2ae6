/*
 * Contract the SAX handler drives: readAttributes and addText for accepted tags, addChild when a
 * registered child opens directly inside, and validate at the element's own end tag.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public interface XmlElement {
    public void readAttributes(String localName, Attributes attributes)
            throws SAXException;

    public void addChild(String tagName, XmlElement childElement);

    public boolean accepts(String localName);

    public void addText(String localName, StringBuilder sb);

    public void validate() throws SAXException;
}
