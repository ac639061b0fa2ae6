/*
 * Service core for authentication that only passes the Android context up to the ServiceCore
 * constructor.
 */
package com.draratro.snei.np.android.account;

import android.content.Context;

import com.draratro.snei.np.android.account.core.ServiceCore;

public class AuthenticationCore extends ServiceCore {

	public AuthenticationCore(Context context) {
		super(context);
	}

}
