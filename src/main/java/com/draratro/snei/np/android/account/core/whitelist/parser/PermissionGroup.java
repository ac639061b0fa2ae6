/*
 * Collects the permission names granted by one <permissionGroup> element. It accepts both its own
 * tag and "permission", so the handler routes the attributes of each nested permission tag here.
 * Every non-empty name attribute is added to a set, so duplicates collapse, and an empty group
 * still validates.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

import org.xml.sax.Attributes;

public class PermissionGroup implements XmlElement {

    private HashSet permissions;

    public PermissionGroup() {
        permissions = new HashSet();
    }

    @Override
    public void addChild(String localName, XmlElement element) {
        // do Nothing
    }

    public void addText(String localName, StringBuilder buffer) {
        //Do nothing.
    }

    @Override
    public void readAttributes(String localName, Attributes attributes) {
        if ("permission".equals(localName)) {
            final String name = attributes.getValue("", "name");
            if (!TextUtils.isEmpty(name)) {
                permissions.add(name);
            }
        }
    }

    @Override
    public boolean accepts(String localName) {
        return ("permissionGroup".equals(localName) ||
                "permission".equals(localName));
    }

    /**
     * Exact, case-sensitive match; a null argument gives false because null is never stored.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void validate() {
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("permission=[");
        // Set iteration order is not defined, so the listed order can differ from the order in the
        // document.
        for (Iterator i = this.permissions.iterator(); i.hasNext();) {
            final String permission = (String) i.next();
            buffer.append(permission);
            if (i.hasNext()) {
                buffer.append(",");
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

}
