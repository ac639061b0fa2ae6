/*
 * Runs WhitelistManager.verify for an installed caller package (com.example.caller, version 3)
 * against a DocumentServer serving /whitelist.xml. The tests check the reason code that
 * WhitelistException carries and count the document requests. The manager is built with a
 * manufacturer and a model, and these go into the request query next to the package name.
 */
package com.draratro.snei.np.android.account.core.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.draratro.snei.np.android.account.core.whitelist.exception.WhitelistException;
import com.draratro.snei.np.android.stubs.DocumentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The whitelist document's answers and their reason codes. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistManagerTest {

    /**
     * Grants basic to any package, since its name is *; its condition has no minimum version.
     */
    private static final String GRANTING = "<package name=\"*\"><condition><permissionGroup>"
            + "<permission name=\"basic\"/></permissionGroup></condition></package>";

    private final DocumentServer server = new DocumentServer("/whitelist.xml");

    @Before
    public void installCaller() {
        // Installed before each test so that CallerPackage.fromPackage finds the caller in
        // Robolectric's package manager, with version 3.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.caller";
        info.versionCode = 3;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Returns 0 when verify passes, so a passing case and a reason code can be compared the same
     * way.
     */
    private int reason(String document, int status, String permission) {
        // setDocument returns the server, so the status is set in the same statement.
        server.setDocument(document).setStatus(status);
        try {
            new WhitelistManager("Maker", "Model X").verify(
                    CallerPackage.fromPackage(RuntimeEnvironment.getApplication(), "com.example.caller", null), permission);
        } catch (WhitelistException e) {
            return e.getReasonCode();
        }
        return 0;
    }

    @Test
    public void documentAnswersGiveTheirReasons() {
        // granted and refused permissions are taken through AccountSdk (SdkServicesTest)
        assertEquals(0x800801F4, reason(GRANTING, 500, "basic"));
        // A document whose root is not package and an unclosed package element both give
        // 0x80080000.
        assertEquals(0x80080000, reason("<whitelist>" + GRANTING + "</whitelist>", 200, "basic"));
        assertEquals(0x80080000, reason("<package name=\"*\">", 200, "basic"));
        // The first request's query lists the package, manufacturer and model in that order, and
        // the space in "Model X" is encoded as %20.
        assertEquals("package=com.example.caller&manufacturer=Maker&model=Model%20X", server.queries.get(0));
    }

    @Test
    public void documentIsKeptPerPackage() throws Exception {
        // The same manager and caller are used for both verify calls below.
        server.setDocument(GRANTING);
        WhitelistManager manager = new WhitelistManager("Maker", "Model");
        CallerPackage caller = CallerPackage.fromPackage(RuntimeEnvironment.getApplication(), "com.example.caller", null);
        manager.verify(caller, "basic");
        server.setDocument("<package name=\"*\"/>");
        // The document now grants nothing, yet this passes and no second request is made: the
        // first answer is kept for this package.
        manager.verify(caller, "basic");
        assertEquals(1, server.queries.size());
        try {
            // A new package makes the manager read the document again; the document served now
            // grants nothing, so this verify throws.
            manager.verify(CallerPackage.fromPackage(RuntimeEnvironment.getApplication(), "com.example.b", null), "basic");
            fail("a new package reads the document again");
        } catch (WhitelistException e) {
            assertEquals(2, server.queries.size());
        }
    }
}
