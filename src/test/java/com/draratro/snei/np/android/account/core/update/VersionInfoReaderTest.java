/*
 * Checks VersionInfoReader against a DocumentServer that serves /versioninfo.xml. Each case sets
 * the document to serve, and for failures an HTTP status, then builds a new reader on URL and
 * calls getPackage with one package name and a timeout. A good read returns a PackageVersionInfo,
 * or null when the document has no valid entry of that name. Malformed content, a bad status, a
 * URL without a scheme and bad arguments all throw VersionInfoReaderException, and the tests
 * compare its getCode. Every helper writes to the one server field, so each call replaces the
 * document served before it.
 */
package com.draratro.snei.np.android.account.core.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draratro.snei.np.android.stubs.DocumentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version-info document's rules, served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoReaderTest {

    private static final String URL = "https://update.signin.example/versioninfo.xml";
    /**
     * Kept as a named constant because three content failures in failuresCarryTheirCodes share
     * this code.
     */
    private static final int PARSE = 0x80101005;

    /**
     * Serves the document set last under /versioninfo.xml, and both read and failure overwrite it
     * before each request.
     */
    private final DocumentServer server = new DocumentServer("/versioninfo.xml");

    private PackageVersionInfo read(String packageName, String packages) throws VersionInfoReaderException {
        // Wraps the entries in an XML declaration and the VersionInfo root element; the case with
        // an Other root shows that entries outside this root read as null.
        server.setDocument("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VersionInfo>" + packages + "</VersionInfo>");
        // Each read asks for one name with a 30000 timeout; only a negative timeout is shown to be
        // refused.
        return new VersionInfoReader(URL).getPackage(packageName, 30000);
    }

    private static String pkg(String name, String children) {
        return "<Package name=\"" + name + "\">" + children + "</Package>";
    }

    private static String dependency(String name) {
        return "<Dependency><Dependent name=\"" + name + "\" minSupportedVersion=\"1\"/></Dependency>";
    }

    private static final String ACTIVE = "<MinSupportedVersion>1</MinSupportedVersion><LatestVersion>3</LatestVersion>"
            + "<AppUrl>https://update.signin.example/app/a.apk</AppUrl>";

    /**
     * Uses status 200, so the only causes left for a failure are the document's content and the
     * arguments.
     */
    private int failure(String packageName, String packages, int timeout) {
        return failure(packageName, packages, timeout, 200);
    }

    private int failure(String packageName, String packages, int timeout, int status) {
        try {
            // The status is set on every call, so the 500 from one case becomes 200 again for the
            // cases after it.
            server.setStatus(status);
            server.setDocument("<VersionInfo>" + packages + "</VersionInfo>");
            new VersionInfoReader(URL).getPackage(packageName, timeout);
        } catch (VersionInfoReaderException e) {
            return e.getCode();
        }
        // Reached only when getPackage returned normally; fail throws, and the return after it
        // only completes the method.
        fail("no VersionInfoReaderException");
        return 0;
    }

    @Test
    public void activeAndTerminatedEntriesAreRead() throws Exception {
        // A full active entry: every element is read back, and the helper it names as a dependent
        // has its own valid entry after it.
        PackageVersionInfo app = read("com.example.app", pkg("com.example.app",
                "<InfoUrl>https://update.signin.example/info</InfoUrl><MinSupportedVersion>2</MinSupportedVersion>"
                + "<LatestVersion>5</LatestVersion><SecurityUpdateVersion>4</SecurityUpdateVersion>"
                + "<AppUrl md5=\"0123\" size=\"2048\">https://update.signin.example/app/a.apk</AppUrl>"
                + "<Dependency><Dependent name=\"com.example.helper\" minSupportedVersion=\"5\"/></Dependency>")
                + pkg("com.example.helper", ACTIVE));
        assertEquals(2, app.getMinSupportedVersion());
        assertEquals(5, app.getLatestVersion());
        assertEquals(4, app.getSecurityUpdateVersion());
        assertEquals("https://update.signin.example/app/a.apk", app.getAppUrl());
        assertEquals("https://update.signin.example/info", app.getInfoUrl());
        // helpers that depend on each other
        assertEquals(3, read("a", pkg("a", ACTIVE + dependency("b")) + pkg("b", ACTIVE + dependency("c"))
                + pkg("c", ACTIVE + dependency("b"))).getLatestVersion());

        // A terminated entry whose SupportTerminated text is "no" still reads as terminated.
        PackageVersionInfo retired = read("com.example.retired", pkg("com.example.retired",
                "<SupportTerminated>no</SupportTerminated><InfoUrl>https://update.signin.example/r</InfoUrl>"
                + "<AppUrl>https://update.signin.example/app/r.apk</AppUrl>"));
        assertTrue(retired.isSupportTerminated());
        // The AppUrl of a terminated entry is not returned, even though the document has one, but
        // its InfoUrl is.
        assertNull(retired.getAppUrl());
        assertEquals("https://update.signin.example/r", retired.getInfoUrl());
    }

    @Test
    public void invalidOrMisplacedEntriesAreDropped() throws Exception {
        // Each entry here is incomplete or holds a bad value and reads as null instead of
        // throwing: it has no AppUrl, a minimum of 0, a version with a leading space, a bare
        // SupportTerminated, or a Package with no name attribute.
        assertNull(read("a", pkg("a", "<MinSupportedVersion>1</MinSupportedVersion><LatestVersion>3</LatestVersion>")));
        assertNull(read("a", pkg("a", ACTIVE.replace(">1<", ">0<"))));
        assertNull(read("a", pkg("a", ACTIVE.replace(">3<", "> 3<"))));
        assertNull(read("a", pkg("a", "<SupportTerminated/>")));
        assertNull(read("a", "<Package>" + ACTIVE + "</Package>"));
        // The entry is valid, but it sits under a root other than VersionInfo, so it is not found.
        server.setDocument("<Other>" + pkg("a", ACTIVE) + "</Other>");
        assertNull(new VersionInfoReader(URL).getPackage("a", 30000));
        // A later valid entry of the same name replaces the earlier one; an invalid one does not.
        assertEquals(7, read("a", pkg("a", ACTIVE) + pkg("a", ACTIVE.replace(">3<", ">7<"))
                + pkg("a", "<LatestVersion>9</LatestVersion>")).getLatestVersion());
    }

    @Test
    public void failuresCarryTheirCodes() {
        // An unknown child element fails the whole read, while the incomplete entries above only
        // drop.
        assertEquals(PARSE, failure("a", pkg("a", ACTIVE + "<Extra/>"), 30000));
        assertEquals(PARSE, failure("a", pkg("a", ACTIVE + "<Dependency><Other/></Dependency>"), 30000));
        // An unclosed Package element makes the document unparsable.
        assertEquals(PARSE, failure("a", "<Package name=\"a\">", 30000));
        // The document is valid, but a 500 answer gives its own code.
        assertEquals(0x80101007, failure("a", pkg("a", ACTIVE), 30000, 500));
        try {
            // A URL without a scheme fails with its own code before any document can be read.
            new VersionInfoReader("update.signin.example/versioninfo.xml").getPackage("a", 30000);
            fail("no answer");
        } catch (VersionInfoReaderException e) {
            assertEquals(0x80101003, e.getCode());
        }
        // A negative timeout and an empty package name are both refused with the same code.
        assertEquals(0x80101002, failure("a", pkg("a", ACTIVE), -1));
        assertEquals(0x80101002, failure("", pkg("a", ACTIVE), 30000));
    }

    @Test
    public void anEmptyVersionReadsAsAbsent() throws Exception {
        // An empty SecurityUpdateVersion leaves the entry valid and reads as -1.
        assertEquals(-1, read("a", pkg("a", ACTIVE + "<SecurityUpdateVersion></SecurityUpdateVersion>"))
                .getSecurityUpdateVersion());
    }
}
