package com.draratro.snei.np.android.account.core.analytics.adobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.result.ResultBundler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A sign-in flow's states and actions, as the gateway activity drives them, reaching the real
 * Adobe library through AnalyticsManager: each shows as a hit the library queues (its debug log).
 */
@RunWith(RobolectricTestRunner.class)
public class AaFlowTest {

    @Before
    public void logAdobeHits() {
        com.adobe.mobile.Config.setDebugLogging(true);
    }

    private static AaFlow flowOfCaller() {
        Bundle extras = new Bundle();
        extras.putString("androidPackageName", "com.example.caller");
        return AaFlow.fromSession(MessageCodec.create(0, extras));
    }

    /** The hits the Adobe library queued, once it has queued the given number. */
    private static List<String> hits(int count) throws InterruptedException {
        List<String> hits = new ArrayList<>();
        for (int i = 0; i < 200 && hits.size() < count; i++) {
            Thread.sleep(25);
            hits.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADBMobile")) {
                if (item.msg.contains("Analytics - Request Queued")) {
                    hits.add(item.msg);
                }
            }
        }
        assertEquals(hits.toString(), count, hits.size());
        return hits;
    }

    private static void assertHit(String hit, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in " + hit, hit.contains(part));
        }
    }

    @Test
    public void signInFlowSendsItsStateAndActions() throws Exception {
        AaFlow flow = flowOfCaller();
        flow.beginAuthorize();
        flow.startFlow();
        flow.handleFinish(ResultBundler.createAccountResult(new Account("alice", "t"), "digest"));
        flow.handleReset(ResultBundler.createAccountResult(new Account("alice", "t"), "digest"));

        List<String> hits = hits(3);
        assertHit(hits.get(0), "pageName=android%3Assolib%3Asignin%3Aauthorize", "caller_app=com.example.caller");
        assertHit(hits.get(1), "action=state.start", "name=android%3Assolib%3Asignin%3Aauthorize");
        assertHit(hits.get(2), "action=state.end", "result=SUCCESS");
    }

    @Test
    public void failedFlowSendsTheErrorBeforeItsEnd() throws Exception {
        AaFlow flow = flowOfCaller();
        flow.beginGetToken();
        flow.handleFinish(ResultBundler.createErrorResult(0x80020001));

        List<String> hits = hits(3);
        assertHit(hits.get(0), "pageName=android%3Assolib%3Asignin%3Aget_at");
        assertHit(hits.get(1), "action=error.served", "id=" + 0x80020001, "type=android%3Assolib%3A80020000");
        assertHit(hits.get(2), "action=state.end", "result=FAILURE");
    }
}
