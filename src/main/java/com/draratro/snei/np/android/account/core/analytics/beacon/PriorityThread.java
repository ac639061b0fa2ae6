/*
 * Upload thread that drops to background priority before running its task and logs any throwable
 * the task lets escape.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import android.os.Process;

import com.draratro.snei.np.android.account.core.analytics.ErrorReporter;

class PriorityThread extends Thread {

    final PriorityThreadFactory factory;

    PriorityThread(PriorityThreadFactory factory, Runnable runnable) {
        super(runnable);
        this.factory = factory;
    }

    @Override
    public void run() {
        try {
            // The priority call affects the calling thread, so it must run here and not in the
            // constructor.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
        }
    }

}
