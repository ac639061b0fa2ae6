package com.draratro.snei.np.android.account.core.whitelist.parser;

/**
 * Registered in ElementRegistry under the "permissionGroup" tag name.
 */
public final class PermissionGroupFactory implements ElementFactory {

    public PermissionGroup newPermissionGroup() {
        final PermissionGroup permissionGroup = new PermissionGroup();
        return permissionGroup;
    }

    @Override
    public XmlElement create() {
        return newPermissionGroup();
    }
}
