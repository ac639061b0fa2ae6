/*
 * Runs request bundles one at a time on a single worker thread and tracks each pending request by
 * id. submitTask wraps a bundle in a RequestTask, submits it, and records a RequestHandle under
 * the task's hash code, which serves as the request id. The task removes its own entry when it
 * finishes, and cancel removes and cancels an entry early. Asynchronous callers get the id back;
 * synchronous callers block on the Future.
 */
package com.draratro.snei.np.android.account.core;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Call API
 */
public class RequestExecutor {
	
	@SuppressLint("UseSparseArrays")
	final Map requests = new HashMap(); // int, RequestHandle

	private final ExecutorService executor;
	private final ClientInfo credentialStore;
	
	public RequestExecutor(ClientInfo credentialStore) {
		super();
		// With one thread, requests run strictly in submission order, and a long operation delays
		// every later one.
		this.executor = Executors.newSingleThreadExecutor();
		this.credentialStore = credentialStore;
	}

    private RequestHandle submitTask(Bundle bundle, Object callback) {
        final RequestTask task = new RequestTask(this, bundle, callback);
        final RequestHandle handle;
        // Submit and put happen under one lock, and the task's own removal also takes this lock,
        // so that removal cannot run before the entry exists.
        synchronized(requests) {
            final Future<Bundle> future = executor.submit(task);
            handle = new RequestHandle(task, future);
            requests.put(task.hashCode(), handle);
        }
        return handle;
    }
    
	public int request(final Bundle bundle, ResultCallback callback) {
		return submitTask(bundle, callback).getRequestId();
	}

	public Bundle requestSync(Bundle bundle) throws NpamReasonCodeException {
	    final RequestHandle handle = submitTask(bundle, null);
        try {
            // Waits for the worker. A wrapped execution failure and an interrupt of the waiting
            // thread both become the same reason-code exception.
            return (Bundle) handle.getFuture().get();
        } catch (ExecutionException e) {
            throw new NpamReasonCodeException(-1895825153, e);
        } catch (InterruptedException e) {
            throw new NpamReasonCodeException(-1895825153, e);
        }
	}
	
	public ClientInfo getCredentialStore() {
		return credentialStore;
	}
	
	public void cancel(int uid, int requestId) {
		RequestHandle handle;
		synchronized(requests) {
			// The handle is removed first, so a second cancel of the same id finds nothing and
			// returns.
			handle = (RequestHandle) requests.remove(requestId);
		}
		if (handle != null) {
			// Passing false lets a running operation finish; the task's canceled flag then makes
			// it report the cancellation code and skip its callback.
			handle.cancel(false);
		}
	}
}
