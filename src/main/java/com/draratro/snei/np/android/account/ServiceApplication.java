/*
 * Application entry point that gives BaseApplication the default activity provider and service
 * config, which BaseApplication passes to AccountSdk.initialize during onCreate.
 */
package com.draratro.snei.np.android.account;

import com.draratro.snei.np.android.account.core.ActivityProvider;
import com.draratro.snei.np.android.account.core.BaseApplication;
import com.draratro.snei.np.android.account.core.ServiceConfig;

public class ServiceApplication extends BaseApplication {

	@Override
	protected ActivityProvider createActivityProvider() {
		return new DefaultActivityProvider();
	}

	@Override
	protected ServiceConfig createServiceConfig() {
		return new DefaultServiceConfig();
	}

}
