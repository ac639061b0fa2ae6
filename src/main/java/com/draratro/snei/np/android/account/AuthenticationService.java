/*
 * Android service whose binder comes from an AuthenticationCore. BaseService calls createCore once
 * on creation, and this class routes that call through a factory that subclasses can override.
 */
package com.draratro.snei.np.android.account;

import android.content.Context;

import com.draratro.snei.np.android.account.core.BaseService;
import com.draratro.snei.np.android.account.core.ServiceCore;

public class AuthenticationService extends BaseService {
	
	/**
	 * Subclasses can override this to supply a different AuthenticationCore while createCore stays
	 * unchanged.
	 */
	protected AuthenticationCore createAuthenticationCore(Context context) {
		return new AuthenticationCore(context);
	}

	@Override
	protected ServiceCore createCore(Context context) {
		return createAuthenticationCore(context);
	}
	
}
