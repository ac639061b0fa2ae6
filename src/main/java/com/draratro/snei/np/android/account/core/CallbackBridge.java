/*
 * Adapter that receives an executor result on the worker thread and reposts it to the client's
 * handler, so the RequestCallback runs on the main looper.
 */
package com.draratro.snei.np.android.account.core;

import android.os.Bundle;

import com.draratro.snei.np.android.account.core.state.RequestCallback;

class CallbackBridge implements ResultCallback {

	final NpamClient client;
	final RequestCallback callback;
	
	CallbackBridge(NpamClient client, RequestCallback callback) {
		super();
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void onResult(Bundle request, Bundle result) {
		// deliver the result on the main thread
		if (client.handler != null) {
			// When the handler field is null the result is discarded and the callback never runs.
			client.handler.post(new CallbackRunnable(this, request, result));
		}
	}
	
}
