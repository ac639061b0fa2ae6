/*
 * Registry factory for the "package" tag; each call returns a new PackageElement with no name, no
 * conditions and a zero update time.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

public final class PackageFactory implements ElementFactory {

    public PackageElement newPackage() {
        return new PackageElement();
    }

    @Override
    public XmlElement create() {
        return newPackage();
    }
}
