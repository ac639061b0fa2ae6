/*
 * Runnable posted to the main handler that passes its stored request and result bundles to the
 * bridge's RequestCallback.
 */
package com.draratro.snei.np.android.account.core;

import android.os.Bundle;

class CallbackRunnable implements Runnable {

	final CallbackBridge bridge;
	final Bundle request, result;
	
	CallbackRunnable(CallbackBridge bridge, Bundle request, Bundle result) {
		super();

		this.bridge = bridge;
		this.request = request;
		this.result = result;
	}

	@Override
	public void run() {
		bridge.callback.onResult(request, result);
	}
	
}
