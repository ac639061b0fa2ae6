/*
 * Maps the three known tag names to factories so the handler can build an element for each start
 * tag.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

import java.util.HashMap;
import java.util.Map;

class ElementRegistry {

    private static Map factories;

    static {
        factories = new HashMap();
        factories.put("package", new PackageFactory());
        factories.put("condition", new ConditionFactory());
        factories.put("permissionGroup", new PermissionGroupFactory());
    }

    /**
     * Lookup is exact and case-sensitive. An unknown tag such as "permission" returns null, and
     * each known tag gets a new instance on every call.
     */
    static XmlElement createElement(String tagName) {
        final ElementFactory factory = (ElementFactory) factories.get(tagName);
        XmlElement element = null;
        if (null != factory) {
            element = factory.create();
        }
        return element;
    }
}
