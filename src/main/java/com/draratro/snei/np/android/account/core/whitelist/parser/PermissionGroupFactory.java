/*
 * Registry factory for the "permissionGroup" tag; each call returns a new PermissionGroup with an
 * empty permission set.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

public final class PermissionGroupFactory implements ElementFactory {

    public PermissionGroup newPermissionGroup() {
        return new PermissionGroup();
    }

    @Override
    public XmlElement create() {
        return newPermissionGroup();
    }
}
