/*
 * Holds one package's version record from the version info document and builds a tree of the
 * packages it depends on. resolveDependencies matches each dependency name against a map of all
 * parsed packages and appends resolved copies to dependents; copy then duplicates that tree in
 * depth. Once support is terminated, the getters hide the version numbers and the app URL,
 * returning -1 or null instead. equals and hashCode cover the parsed fields plus resolvedVersion,
 * and the hash is kept in hashCache once it is nonzero.
 */
package com.draratro.snei.np.android.account.core.update;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PackageVersionInfo implements Cloneable {

    private final int     minSupportedVersion;
    private final int     latestVersion;
    private final int     securityUpdateVersion;
    private final String  appUrl;
    private final String  appMd5;
    private final long    appSize;
    private final String  packageName;
    private final String  infoUrl;
    private final boolean supportTerminated;
    /**
     * Maps a dependency package name to the Integer minimum version it must have, in document
     * order; the constructor copies entries in, so later changes to the caller's map do not reach
     * it.
     */
    private final LinkedHashMap dependencies   = new LinkedHashMap();
    /**
     * Resolved copies of the packages named in dependencies, filled by resolveDependencies; not
     * final because copy gives each clone a list of its own.
     */
    private       ArrayList     dependents     = new ArrayList();
    /**
     * Minimum version that a parent package requires of this one; it stays 0 for a top-level
     * package.
     */
    private       int     resolvedVersion = 0;

    /**
     * 0 means not yet computed.
     */
    private int hashCache = 0;

    PackageVersionInfo(String packageName, boolean supportTerminated, String infoUrl, int minSupportedVersion,
            int latestVersion, int securityUpdateVersion, String appUrl, String appMd5, long appSize,
            LinkedHashMap dependencies) {
        this.packageName             = packageName;
        this.supportTerminated       = supportTerminated;
        this.infoUrl                 = infoUrl;
        this.minSupportedVersion     = minSupportedVersion;
        this.latestVersion           = latestVersion;
        this.securityUpdateVersion   = securityUpdateVersion;
        this.appUrl                  = appUrl;
        this.appMd5                  = appMd5;
        this.appSize                 = appSize;
        // A null map leaves dependencies empty.
        if(dependencies != null) {
            this.dependencies.putAll(dependencies);
        }
    }

    @Override
    public Object clone() {
        // Delegates to copy, so clone also gets its own deep list of dependents.
        return copy();
    }

    /**
     * super.clone copies fields shallowly, so dependencies, strings and hashCache are shared. The
     * copy gets a list of its own, filled with recursive copies of the dependents. The class is
     * Cloneable, so the catch is not expected to run.
     */
    public PackageVersionInfo copy() {

        PackageVersionInfo copy = null;
        try {
            copy = (PackageVersionInfo) super.clone();
        } catch(CloneNotSupportedException ignore) {}

        if(copy != null) {
            copy.dependents = new ArrayList();
            // Example: A with dependents [B], where B has [C], gives a copy of A whose list holds
            // a fresh B copy, which in turn holds a fresh C copy.
            for(Iterator it = dependents.iterator(); it.hasNext();) {
                PackageVersionInfo dependent = (PackageVersionInfo) it.next();
                copy.dependents.add(dependent.copy());
            }
        }

        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(!(obj instanceof PackageVersionInfo))
            return false;
        PackageVersionInfo other = (PackageVersionInfo) obj;

        if(appMd5 == null) {
            if(other.appMd5 != null)
                return false;
        } else if(!appMd5.equals(other.appMd5))
            return false;
        if(appSize != other.appSize)
            return false;
        if(appUrl == null) {
            if(other.appUrl != null)
                return false;
        } else if(!appUrl.equals(other.appUrl))
            return false;

        if(dependencies == null) {
            if(other.dependencies != null)
                return false;
        } else if(!dependencies.equals(other.dependencies))
            return false;

        if(infoUrl == null) {
            if(other.infoUrl != null)
                return false;
        } else if(!infoUrl.equals(other.infoUrl))
            return false;
        if(securityUpdateVersion != other.securityUpdateVersion)
            return false;
        if(latestVersion != other.latestVersion)
            return false;
        if(minSupportedVersion != other.minSupportedVersion)
            return false;

        if(packageName == null) {
            if(other.packageName != null)
                return false;
        } else if(!packageName.equals(other.packageName))
            return false;
        // resolvedVersion takes part, so the same package required at different minimums by two
        // parents gives unequal objects; dependents are not compared.
        if(resolvedVersion != other.resolvedVersion)
            return false;
        if(supportTerminated != other.supportTerminated)
            return false;
        return true;
    }

    public String getAppUrl() {
        // A terminated package reports null here and -1 from the version getters.
        return supportTerminated ? null : appUrl;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public int getLatestVersion() {
        return supportTerminated ? -1 : latestVersion;
    }

    public int getMinSupportedVersion() {
        // Example: minSupportedVersion 3 with resolvedVersion 5 gives 5, while a top-level package
        // with resolvedVersion 0 gives 3.
        return supportTerminated ? -1 : Math.max(minSupportedVersion, resolvedVersion);
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSecurityUpdateVersion() {
        return supportTerminated ? -1 : securityUpdateVersion;
    }

    @Override
    public int hashCode() {

        // A hash that works out to exactly 0 is not cached and is recomputed on each call.
        if(hashCache != 0)
            return hashCache;

        final int prime = 31;
        int result = 1;

        result = prime * result + ((appMd5 == null) ? 0: appMd5.hashCode());
        // Folds the high and low 32 bits of the long together, as Long.hashCode does.
        result = prime * result + (int) (appSize ^ (appSize >>> 32));
        result = prime * result + (appUrl == null ? 0 : appUrl.hashCode());
        result = prime * result + (dependencies == null ? 0 : dependencies.hashCode());
        result = prime * result + (infoUrl == null ? 0 : infoUrl.hashCode());
        result = prime * result + securityUpdateVersion;
        result = prime * result + latestVersion;
        result = prime * result + minSupportedVersion;
        result = prime * result + (packageName == null ? 0 : packageName.hashCode());
        result = prime * result + resolvedVersion;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (supportTerminated ? 1231 : 1237);

        hashCache = result;
        return result;
    }

    public boolean isSupportTerminated() {
        return supportTerminated;
    }

    /**
     * For each dependency name that is present in packages, this adds a copy whose own
     * dependencies are resolved and whose resolvedVersion is the required minimum. Names that are
     * not in packages are dropped without error. This package is left out of what its dependents
     * resolve, so packages that depend on each other end the recursion.
     */
    void resolveDependencies(LinkedHashMap packages) {

        // Example: if A needs B and B needs A, A resolves B against {B}; B's copy removes itself,
        // resolves against {} and finds no A, so the tree is A -> B. The caller's map is never
        // modified.
        LinkedHashMap others = new LinkedHashMap(packages);
        others.remove(packageName);
        for(Iterator it = dependencies.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String dependentPackageName = (String) entry.getKey();
            PackageVersionInfo pi = (PackageVersionInfo) others.get(dependentPackageName);
            if(pi != null) {
                // Copying leaves the entry in packages untouched, so a package reached through two
                // parents becomes two objects, each with its own resolvedVersion.
                pi = pi.copy();
                pi.resolveDependencies(others);
                // The value comes from the Dependent element's minSupportedVersion attribute,
                // which is 0 when that attribute is missing or not numeric.
                pi.resolvedVersion = (Integer) entry.getValue();
                dependents.add(pi);
            }
        }
    }
}
