/*
 * Orders conditions for PackageElement's sort: nulls first, then by minSupportVersion from highest
 * to lowest.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

import java.util.Comparator;

class ConditionComparator implements Comparator {
    final PackageElement owner;
    
    ConditionComparator(PackageElement owner) {
        this.owner = owner;
    }
    public int compareConditions(Condition conditionLeft, Condition conditionRight) {
        if (null == conditionLeft) {
            return (null == conditionRight) ? 0:-1;                        
        }

        if (null == conditionRight) {
            return 1;                        
        }
        
        // Right minus left gives descending order: with left 5 and right 3 it returns -2, so the
        // version-5 condition sorts first.
        return (conditionRight.getMinSupportVersion()-conditionLeft.getMinSupportVersion());
    }

    public int compare(Object objectLeft, Object objectRight) {
        return compareConditions((Condition)objectLeft, (Condition)objectRight);        
    }
}
