/*
 * Worker-thread job that validates a request bundle, builds the matching operation, runs it, and
 * returns a result bundle tagged with the request id and a reason code. Failures inside the run
 * are caught and turned into reason codes instead of being thrown. After finishing, the task
 * invokes a ResultCallback unless it was cancelled, then removes its own entry from the executor's
 * request map. Cancellation is cooperative: the synchronized flag is checked before and after the
 * operation runs.
 */
package com.draratro.snei.np.android.account.core;

import android.os.Bundle;

import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.account.core.operation.AuthOperation;
import com.draratro.snei.np.android.account.core.operation.OperationFactory;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

import java.security.InvalidParameterException;
import java.util.concurrent.Callable;

class RequestTask implements Callable {
	final RequestExecutor executor;
	private final Bundle request;
    private final Object callback;
    /**
     * Guarded by this object's lock through cancel and isCanceled, so a flag set by the cancelling
     * thread is seen by the worker.
     */
    private boolean canceled;

	public RequestTask(RequestExecutor executor, Bundle request, Object callback) {
		super();
		this.executor = executor;
		// A null request is rejected at construction, on the submitting thread, before anything is
		// queued.
		if(null == request) throw new InvalidParameterException();
		this.request = request;
		this.callback = callback;
		this.canceled = false;
	}

	public synchronized void cancel() {
		canceled = true;
	}
	
	public synchronized boolean isCanceled() {
		return canceled;
	}
	
	public Bundle execute() {
		int requestId = this.hashCode();
		Bundle result = null;
		AuthOperation operation = null;
		// Starts as the failure code, so any path that leaves the try early reports failure.
		int reason = -1895825153;
		ClientInfo clientInfo = executor.getCredentialStore();
		// The checks run in order: the "25q" key, the "PfJ" key, a known operation for the int
		// under "25q", and the operation's own argument check. Each one fails with the same reason
		// code.
		try {
			// sanity check
			if(!request.containsKey("25q"))
				throw new NpamReasonCodeException(-1895825153);
			if(!request.containsKey("PfJ"))
				throw new NpamReasonCodeException(-1895825153);
			// A null from the factory leaves operation null, so the result becomes a fresh empty
			// bundle and the log shows "<unsupported>".
			if(null == (operation = OperationFactory.create(request.getInt("25q"),clientInfo)))
				throw new NpamReasonCodeException(-1895825153);
			if(!operation.checkArguments(request))
				throw new NpamReasonCodeException(-1895825153);

			// Thread.interrupted also clears the flag; an interrupt caught here is reported with
			// the interrupt code.
			if (Thread.interrupted())
				throw new InterruptedException();
			// A task cancelled before running reports the validation failure code, not the
			// cancellation code.
			if (isCanceled())
				throw new NpamReasonCodeException(-1895825153);
			operation.run();
			// A task cancelled while running has finished its work, but its result carries the
			// code that interrupts also use.
			if (isCanceled()) {
				throw new NpamReasonCodeException(-2146500607);
			}
			if (Thread.interrupted())
				throw new InterruptedException();
			// Reached only when nothing threw, so zero marks success.
			reason = 0;
		} catch (InterruptedException e) {
			reason = -2146500607;
			Logger.debugWithCause("NPAMProxy", "run()", e);
		} catch (NpamReasonCodeException e) {
			reason = e.getReasonCode();
			Logger.debugWithCause("NPAMProxy", "run()", e);
		} catch (Throwable t) {
			Logger.debugWithCause("NPAMProxy", "run()", t);
			reason = -1895825153;
		}

		// The operation's bundle is used even when the run failed, so any output the operation
		// wrote stays in the result.
		if (null != operation) {
			result = operation.getResultBundle();
		} else {
			result = new Bundle();
		}
		
		// Overwrites any id or "PfJ" value that the operation set.
		result.putInt("n65", requestId);
		result.putInt("PfJ", 1);
		// A reason the operation already stored takes precedence. For example, if the operation
		// stored 5 under "SPM" and then threw, the bundle still reports 5 rather than the caught
		// code.
		if (!result.containsKey("SPM")) {
		    result.putInt("SPM", reason);
		}
		
		// %08X prints the reason as eight hex digits, for example 0 as 00000000 and -1 as
		// FFFFFFFF.
		Logger.warn("NPAMProxy", String.format("call(api=%s,reason=0x%08X,canceled=%s)",
				(operation != null) ? operation.getClass().getSimpleName()
						: "<unsupported>", result.getInt("SPM"),
				String.valueOf(isCanceled())));

        // invoke callback
        try {
            // Only ResultCallback instances are notified; any other non-null object is ignored. A
            // cancel that arrives after this check does not stop the call.
            if (null != callback && !isCanceled()) {
                if (callback instanceof ResultCallback) {
                    ((ResultCallback) callback).onResult(request, result);
                }
            }
        } catch (Exception e) {
            // An exception thrown by the callback is logged and does not change the returned
            // bundle.
            Logger.infoWithCause("NPAMProxy", "run().notify", e);
        } finally {
            // The removal runs whether or not the callback threw, so finished requests do not stay
            // in the map.
            synchronized(executor.requests) {
                executor.requests.remove(requestId);
            }
        }

		return result;
	}

	@Override
	public Object call() {
		// Delegates to execute, so the submitted Future yields the result bundle.
		return execute();
	}
}
