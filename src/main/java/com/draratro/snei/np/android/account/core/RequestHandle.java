/*
 * Pairs a submitted task with its Future so both can be cancelled together; the request id is the
 * task's hash code.
 */
package com.draratro.snei.np.android.account.core;

import java.util.concurrent.Future;

public class RequestHandle {
	private final RequestTask task;
	private final Future future;

	public RequestHandle(RequestTask task, Future future) {
		super();
		this.task = task;
		this.future = future;
	}
	
	public Future getFuture() {
		return future;
	}
	
	public void cancel(boolean mayInterruptIfRunning) {
		// Sets the task's flag first, which a running task checks between steps, then cancels the
		// Future, which stops a task that has not started.
		if (null != task)
			task.cancel();
		if (null != future)
			future.cancel(mayInterruptIfRunning);
	}
	
	public int getRequestId() {
		return task.hashCode();
	}
}
