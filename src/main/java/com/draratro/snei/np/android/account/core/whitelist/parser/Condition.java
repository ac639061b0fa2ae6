/*
 * Holds one <condition> element of a package entry: the minimum caller version it applies from and
 * the permission group it grants. The SAX handler gives it the attributes of its own tag and
 * attaches the nested permission group as a child. At the end tag the handler calls validate,
 * which rejects a condition that has no group.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Condition implements XmlElement {

    private PermissionGroup permissionGroup;
    private int minSupportVersion;

    public Condition() {
        this.permissionGroup = null;
        this.minSupportVersion = 0;
    }
    
    public PermissionGroup getPermissionGroup() {
        return this.permissionGroup;
    }
    
    /**
     * If several permissionGroup children appear, the last one replaces the earlier ones; other
     * element types are ignored.
     */
    @Override
    public void addChild(String localName, XmlElement element) {
        if (element instanceof PermissionGroup) {
            this.permissionGroup = (PermissionGroup)element;
        }
    }

    @Override
    public void addText(String localName, StringBuilder buffer) {
        //Do nothing.
    }

    @Override
    public void readAttributes(String localName, Attributes attributes)
            throws SAXException {
        if ("condition".equals(localName)) {
            final String minSupportVersionString = attributes.getValue("", "minSupportVersion");
            // A missing or empty attribute leaves the default 0, so the condition applies to every
            // caller version. "12" gives 12, while "abc" or "1.5" aborts parsing with a
            // SAXException.
            if (!TextUtils.isEmpty(minSupportVersionString)) {
                try {
                    this.minSupportVersion = Integer.parseInt(minSupportVersionString);
                } catch (NumberFormatException e) {
                    throw new SAXException("unexpected minSupportVersion"+minSupportVersionString);
                }
            }
        }
    }

    @Override
    public boolean accepts(String localName) {
        if ("condition".equals(localName)) {
            return true;
        }
        return false;
    }

    public int getMinSupportVersion() {
        return minSupportVersion;
    }

    @Override
    public void validate() throws SAXException {
        if (null == this.permissionGroup) {
            throw new SAXException();
        }
    }
    
    public String toString(){
        StringBuilder buffer = new StringBuilder();
        buffer.append("condition.minSupportVersion=").append(this.minSupportVersion).append("\n");
        buffer.append("condition.permissionGroup=").append(this.permissionGroup);
        return buffer.toString();
    }

}
