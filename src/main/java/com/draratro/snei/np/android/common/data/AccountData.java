/*
 * Serializable account record whose environment is fixed at construction, while digest and name
 * start null and may be set later.
 */
package com.draratro.snei.np.android.common.data;

import java.io.Serializable;

public class AccountData implements Serializable {

    private static final long serialVersionUID = 5784507101633655314L;

    public String digest = null;
    public String name = null;
    public final String env;

    public AccountData(String env) {
        this.env = env;
    }
}
