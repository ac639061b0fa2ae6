/*
 * Tests how VersionChecker rates the running app, version 1, against one PackageVersionInfo entry.
 * entry() fixes the URLs, hash, size and dependency and varies only the termination flag and the
 * minimum, latest and security versions. Each expected rating follows from comparing version 1
 * with those numbers.
 */
package com.draratro.snei.np.android.account.core.update;

import static org.junit.Assert.assertEquals;

import com.draratro.snei.np.android.account.core.version.VersionChecker;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the app's version (1) is judged by a version-info entry. */
@RunWith(RobolectricTestRunner.class)
public class PackageVersionInfoTest {

    private static PackageVersionInfo entry(boolean terminated, int min, int latest, int security) {
        LinkedHashMap dependencies = new LinkedHashMap();
        dependencies.put("com.example.helper", 5);
        return new PackageVersionInfo("com.example.app", terminated, "https://update.signin.example/info", min, latest,
                security, "https://update.signin.example/app.apk", "0123", 2048L, dependencies);
    }

    @Test
    public void versionCheckJudgesTheInstalledVersion() {
        VersionChecker checker = new VersionChecker(RuntimeEnvironment.getApplication());
        // With no entry there is nothing to compare against, so the app counts as up to date.
        assertEquals(VersionChecker.UP_TO_DATE, checker.check(null));
        // Termination wins even though min and latest both equal the installed version 1.
        assertEquals(VersionChecker.SUPPORT_TERMINATED, checker.check(entry(true, 1, 1, -1)));
        // A min of 2, above version 1, makes the update mandatory; with min 1, a security version
        // of 2 does the same.
        assertEquals(VersionChecker.UPDATE_MANDATORY, checker.check(entry(false, 2, 3, -1)));
        assertEquals(VersionChecker.UPDATE_MANDATORY, checker.check(entry(false, 1, 3, 2)));
        // A latest of 2 with min and security at 1 only offers the update, and all three at 1
        // leaves the app up to date.
        assertEquals(VersionChecker.UPDATE_AVAILABLE, checker.check(entry(false, 1, 2, 1)));
        assertEquals(VersionChecker.UP_TO_DATE, checker.check(entry(false, 1, 1, 1)));
    }
}
