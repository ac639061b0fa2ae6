/*
 * Verifies RetryPolicy's schedule for one beacon URI. The timeout starts at 5000 ms and doubles
 * with each retry granted; waitForRetry allows two retries and refuses the third. The last timeout
 * stays at 20000 once retries run out.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryPolicyTest {

    @Test
    public void threeAttemptsWithDoublingTimeouts() {
        RetryPolicy policy = new RetryPolicy(Uri.parse("http://beacon.np.analytics.example/beacon/collect"));
        // An interrupted thread skips the waits but still makes its attempts.
        Thread.currentThread().interrupt();
        try {
            assertEquals(5000, policy.getTimeoutMillis());
            assertTrue(policy.waitForRetry());
            assertEquals(10000, policy.getTimeoutMillis());
            assertTrue(policy.waitForRetry());
            assertEquals(20000, policy.getTimeoutMillis());
            assertFalse(policy.waitForRetry());
            assertEquals(2, policy.getRetryCount());
            assertEquals(20000, policy.getTimeoutMillis());
        } finally {
            // Clears the interrupt flag so that later tests running on the same thread do not
            // start out interrupted.
            Thread.interrupted();
        }
    }
}
