package com.draratro.snei.np.android.account.core.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.draratro.snei.np.android.account.core.version.VersionChecker;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What an entry tells (termination hides the rest) and how the app's version (1) is judged by it. */
@RunWith(RobolectricTestRunner.class)
public class PackageInfo2Test {

    private static PackageInfo2 entry(boolean terminated, int min, int latest, int security) {
        LinkedHashMap dependencies = new LinkedHashMap();
        dependencies.put("com.example.helper", 5);
        return new PackageInfo2("com.example.app", terminated, "https://update.signin.example/info", min, latest,
                security, "https://update.signin.example/app.apk", "0123", 2048L, dependencies);
    }

    @Test
    public void terminatedEntryOffersNoVersionsOrDownload() {
        PackageInfo2 retired = entry(true, 2, 5, 4);
        assertEquals(-1, retired.getMinSupportedVersion());
        assertEquals(-1, retired.getLatestVersion());
        assertEquals(-1, retired.getSecurityUpdateVersion());
        assertNull(retired.getAppUrl());
        assertEquals("https://update.signin.example/info", retired.getInfoUrl());
    }

    @Test
    public void copiesAreEqualAndDependenciesCount() {
        PackageInfo2 original = entry(false, 2, 5, 4);
        PackageInfo2 copy = original.copy();
        assertEquals(original, copy);
        assertEquals(original.hashCode(), copy.hashCode());
        PackageInfo2 other = new PackageInfo2("com.example.app", false, "https://update.signin.example/info", 2, 5, 4,
                "https://update.signin.example/app.apk", "0123", 2048L, new LinkedHashMap());
        assertNotEquals(original, other);
        assertNotEquals(original, entry(true, 2, 5, 4));
    }

    @Test
    public void versionCheckJudgesTheInstalledVersion() {
        VersionChecker checker = new VersionChecker(RuntimeEnvironment.getApplication());
        assertEquals(VersionChecker.UP_TO_DATE, checker.check(null));
        assertEquals(VersionChecker.SUPPORT_TERMINATED, checker.check(entry(true, 1, 1, -1)));
        assertEquals(VersionChecker.UPDATE_MANDATORY, checker.check(entry(false, 2, 3, -1)));
        assertEquals(VersionChecker.UPDATE_MANDATORY, checker.check(entry(false, 1, 3, 2)));
        assertEquals(VersionChecker.UPDATE_AVAILABLE, checker.check(entry(false, 1, 2, 1)));
        assertEquals(VersionChecker.UP_TO_DATE, checker.check(entry(false, 1, 1, 1)));
    }
}
