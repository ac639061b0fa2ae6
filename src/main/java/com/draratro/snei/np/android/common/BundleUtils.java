/*
 * Turns a Bundle's entries into a "key=value, ..." string or into a map of string values.
 */
package com.draratro.snei.np.android.common;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BundleUtils {

    /**
     * The bundle must not be null; a null value prints as "null", so {a=1, b=null} gives "a=1,
     * b=null" in key-set order.
     */
    public static String describe(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = bundle.keySet().iterator();
        while (it.hasNext()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            String key = it.next();
            sb.append(key).append("=").append(bundle.get(key));
        }
        return sb.toString();
    }

    /**
     * Unlike describe, a null bundle gives an empty map and null values are dropped, so {a=1,
     * b=null} gives {a="1"}.
     */
    public static Map toMap(Bundle bundle) {
        Map out = new HashMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    out.put(key, String.valueOf(value));
                }
            }
        }
        return out;
    }

}
