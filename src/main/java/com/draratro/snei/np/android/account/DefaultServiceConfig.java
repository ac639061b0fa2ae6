/*
 * Configuration holding the package name, a lookup from key strings to small integer codes, and no
 * string extras.
 */
package com.draratro.snei.np.android.account;

import com.draratro.snei.np.android.account.core.ServiceConfig;

public class DefaultServiceConfig implements ServiceConfig {
	
	@Override
	public String getPackageName() {
		return "com.draratro.snei.np.android.account";
	}

	@Override
	public int getKeyCode(String key) {
		// Matching is exact and case-sensitive: the five known keys map to 1 through 5 in the
		// order listed, and any other key, including null, gives 0.
		return "com.draratro.snei.np.android.account.ACCESS_TOKEN".equals(key) ? 1
				: "com.draratro.snei.np.android.account.NP_TICKET".equals(key) ? 2
				: "com.draratro.snei.np.android.account.ACCOUNT_DIGEST".equals(key) ? 3
				: "com.draratro.snei.np.android.account.AUTH_CODE".equals(key) ? 4
				: "com.draratro.snei.np.android.account.REMOVE_ACCOUNT".equals(key) ? 5
				: 0
		;
	}

	@Override
	public String getStringExtra(String name) {
		// Every name yields null, so callers must handle a missing extra.
		return null;
	}

}
