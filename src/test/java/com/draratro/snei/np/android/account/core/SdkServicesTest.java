package com.draratro.snei.np.android.account.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.message.MessageBase;
import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.whitelist.exception.WhitelistPermissionException;
import com.draratro.snei.np.android.harness.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The services AccountSdk hands out: caller whitelisting and analytics beacons. */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest {

    private final AppHarness h = new AppHarness(null);

    @Test
    public void whitelistAllowsOnlyTheListedPermissions() throws Exception {
        PackageInfo caller = new PackageInfo();
        caller.packageName = AppHarness.CALLER_PACKAGE;
        caller.versionCode = 5;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(caller);
        h.whitelist.setDocument("<package name=\"" + AppHarness.CALLER_PACKAGE + "\"><condition minSupportVersion=\"1\">"
                + "<permissionGroup><permission name=\"basic\"/></permissionGroup></condition></package>");

        AccountSdk.instance.addToWhitelist(AppHarness.CALLER_PACKAGE, "signature", "basic");
        try {
            AccountSdk.instance.addToWhitelist(AppHarness.CALLER_PACKAGE, "signature", "extended");
            fail("extended is not listed");
        } catch (WhitelistPermissionException expected) {
            // refused
        }
        assertEquals(1, h.whitelist.queries.size());
        assertTrue(h.whitelist.queries.get(0), h.whitelist.queries.get(0).startsWith("package=com.example.caller&"));
    }

    @Test
    public void requestResultReachesTheBeaconCollector() {
        Bundle extras = new Bundle();
        extras.putString("androidPackageName", AppHarness.CALLER_PACKAGE);
        MessageBase message = MessageCodec.create(0, extras);
        AccountSdk.instance.getAnalyticsTracker().trackRequestResult(message, 0);

        assertTrue(h.waitUntil(() -> !h.beacons.queries.isEmpty(), 10000));
        String query = h.beacons.queries.get(0);
        assertTrue(query, query.startsWith("e=101&"));
        assertTrue(query, query.contains("&a=com.example.caller&"));
        assertTrue(query, query.contains(String.format("&s=%08x&", message.getRequestId())));
        assertTrue(query, query.endsWith("&ev=np&i=com.draratro.snei.np.android.account&1r=AC&1e=S"));
    }
}
