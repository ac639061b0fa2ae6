/*
 * Represents one <package> whitelist entry, a package name or "*" for any package, together with
 * its version-dependent conditions, and answers whether a calling package holds a named
 * permission. The handler sets the name from the tag's attributes and adds Condition children
 * while parsing. At the end tag, validate requires a name and at least one condition, then sorts
 * the conditions by descending minimum version. findPermissionGroup picks the group of the first
 * condition the caller's version reaches, and checkPermission turns a miss into
 * WhitelistPermissionException. touch and isExpired track the entry's age on the elapsed-realtime
 * clock.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

import android.os.SystemClock;
import android.text.TextUtils;

import com.draratro.snei.np.android.account.core.whitelist.CallerPackage;
import com.draratro.snei.np.android.account.core.whitelist.exception.WhitelistPermissionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PackageElement implements XmlElement {

    private final ArrayList conditions = new ArrayList();

    private String name;

    /**
     * Milliseconds of SystemClock.elapsedRealtime at the last touch; stays 0 until touch is
     * called.
     */
    private long lastUpdatedTime;

    public PackageElement() {
        lastUpdatedTime = 0L;
    }

    /**
     * Returns null when the name is neither "*" nor the caller's package name, or when no
     * condition is reached. With conditions 10, 5, 0 and versionCode 7, the version-10 condition
     * is skipped and the version-5 group is returned.
     */
    public PermissionGroup findPermissionGroup(CallerPackage callerPackage) {
        if ("*".equals(name) || callerPackage.packageName.equals(name)) {
            for (Iterator i = conditions.iterator(); i.hasNext();) {
                final Condition condition = (Condition) i.next();

                //the conditions is already sorted to version descending order.
                //Version is not reached.
                if (condition.getMinSupportVersion() > callerPackage.versionCode) {
                    continue;
                }

                //group found.
                return condition.getPermissionGroup();
            }
        }
        return null;
    }

    public void touch() {
        this.lastUpdatedTime = SystemClock.elapsedRealtime();
    }

    /**
     * A package match without a group and a group lacking the exact permission string both end in
     * the same exception.
     */
    public void checkPermission(CallerPackage callerPackage,
            String permissionString) throws WhitelistPermissionException {
        boolean permitted = false;
        final PermissionGroup permissionGroup = findPermissionGroup(callerPackage);
        if (null != permissionGroup && permissionGroup.hasPermission(permissionString)) {
            permitted = true;
        }
        if (!permitted) {
            throw new WhitelistPermissionException();
        }
    }

    @Override
    public void addChild(String localName, XmlElement element) {
        if (element instanceof Condition) {
            // The condition's attributes are read only after it is added, so the list is sorted
            // in validate, once the package has closed.
            conditions.add(element);
        }
    }

    @Override
    public void addText(String localName, StringBuilder buffer) {
        // do nothing.
    }

    @Override
    public void readAttributes(String localName, Attributes attributes)
            throws SAXException {
        if ("package".equals(localName)) {
            final String packageName = attributes.getValue("",
                    "name");
            if (TextUtils.isEmpty(packageName)) {
                throw new SAXException();
            }
            this.name = packageName;
        }
    }

    /**
     * Expired once ttl milliseconds have passed since the last touch: touched at 1000 with ttl 500
     * means expired from 1500 on. An entry that was never touched counts from boot.
     */
    public boolean isExpired(long ttl) {
        return (this.lastUpdatedTime + ttl <= SystemClock.elapsedRealtime());
    }

    @Override
    public boolean accepts(String localName) {
        if ("package".equals(localName)) {
            return true;
        }
        return false;
    }

    public void validate() throws SAXException {
        if (TextUtils.isEmpty(this.name)) {
            throw new SAXException();
        }
        if (this.conditions.size() <= 0) {
            throw new SAXException();
        }
        // Sorted so lookups can stop at the first hit. The sort is stable, so equal versions keep
        // document order.
        Collections.sort(conditions, new ConditionComparator(this));
    }

    public String toString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("package.name=").append(this.name).append("\n");

        // Converts the monotonic stamp to wall-clock time by subtracting its age from the current
        // time.
        final long last = this.lastUpdatedTime;
        final long now = SystemClock.elapsedRealtime();
        final Date lastUpdatedDate = new Date(System.currentTimeMillis() - (now - last));
        buffer.append("package.lastUpdated").append(lastUpdatedDate).append("\n");
        buffer.append("package.condition.size=").append(this.conditions.size()).append("\n");
        for (int i = 0; i < this.conditions.size(); i++) {
            final Condition condition = (Condition) this.conditions.get(i);
            buffer.append("package.condition[").append(i).append("]=").append(condition);
            if ((i + 1) < this.conditions.size()) {
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

}
