/*
 * Front end for issuing account requests. It wraps a RequestCallback in a bridge that reposts
 * results to the main looper, hands bundles to the singleton's request executor, and returns the
 * request id used for cancellation. It also exposes a request builder and a response parser, both
 * constructed with 1. Every call goes through AccountSdk.instance, so the singleton must be
 * initialized first.
 */
package com.draratro.snei.np.android.account.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.account.core.operation.RequestBuilder;
import com.draratro.snei.np.android.account.core.operation.ResponseParser;
import com.draratro.snei.np.android.account.core.state.RequestCallback;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

public class NpamClient {

    Handler handler;
	private RequestBuilder requestBuilder;
	private ResponseParser responseParser;

	public NpamClient(Context context) {
	        // Handler bound to the main looper; CallbackBridge posts results through this field.
	        handler = new Handler(context.getMainLooper());
		requestBuilder = new RequestBuilder(1);
		responseParser = new ResponseParser(1);
	}
	
	protected int performRequest(Bundle bundle, RequestCallback callback) {
		// Without a callback no bridge is made, so the result is still computed but not delivered.
		final CallbackBridge bridge = (callback != null) ? new CallbackBridge(this, callback) : null;
		final int requestId = AccountSdk.instance.getRequestExecutor().request(bundle, bridge);
		// The id is stored on the callback only after the task is already queued.
		if(null != callback) callback.setRequestId(requestId);
		return requestId;
	}
	
	/**
	 * Blocks the calling thread until the task finishes; failures arrive as
	 * NpamReasonCodeException.
	 */
	public Bundle requestSync(Bundle bundle) throws NpamReasonCodeException {
		return AccountSdk.instance.getRequestExecutor().requestSync(bundle);
	}
	
	public int request(Bundle bundle, RequestCallback callback) {
		return performRequest(bundle, callback);
	}

	public RequestBuilder getRequestBuilder() {
		return requestBuilder;
	}

	public ResponseParser getResponseParser() {
		return responseParser;
	}

	/**
	 * requestId is the id that request returned.
	 */
	public void cancelRequest(int requestId) {
		// Cancelling an id that has already finished, or was never issued, does nothing, because
		// the executor no longer holds a handle for it.
		AccountSdk.instance.getRequestExecutor().cancel(AccountSdk.instance.getUid(), requestId);
	}

	public ClientInfo getCredentialStore() {
		return AccountSdk.instance.getRequestExecutor().getCredentialStore();
	}
}
