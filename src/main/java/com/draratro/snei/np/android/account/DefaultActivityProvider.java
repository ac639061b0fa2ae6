/*
 * Supplies the intent action string and maps index 0 to the gateway activity and index 1 to the
 * main activity.
 */
package com.draratro.snei.np.android.account;

import com.draratro.snei.np.android.account.activity.GatewayActivity;
import com.draratro.snei.np.android.account.activity.MainActivity;
import com.draratro.snei.np.android.account.core.ActivityProvider;

public class DefaultActivityProvider implements ActivityProvider {

	@Override
	public String getAction() {
		return "com.draratro.snei.np.android.account.ACTION";
	}

	@Override
	public Class getActivityClass(int index) {
		// Only indices 0 and 1 are valid; any other index, including a negative one, throws
		// IllegalArgumentException.
		switch(index) {
		case 0: return GatewayActivity.class;
		case 1: return MainActivity.class;
		default: throw new IllegalArgumentException();
		}
	}

}
