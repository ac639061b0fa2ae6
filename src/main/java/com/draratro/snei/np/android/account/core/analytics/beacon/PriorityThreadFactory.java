/*
 * Makes every thread of the upload executor a PriorityThread, so uploads run at background
 * priority.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import java.util.concurrent.ThreadFactory;

final class PriorityThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        return new PriorityThread(this, runnable);
    }

}
