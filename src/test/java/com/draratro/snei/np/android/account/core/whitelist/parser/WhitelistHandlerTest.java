/*
 * Parses whitelist XML with a namespace-aware SAX parser and a WhitelistHandler, then asks the
 * resulting PackageElement which permissions a CallerPackage is granted. Each caller is installed
 * in Robolectric's package manager with a chosen versionCode, so the tests can probe where each
 * condition's minimum version starts to apply. The granted helper lists the permissions for which
 * checkPermission did not throw. Documents with no package name, no condition content or a
 * non-numeric version must fail with SAXException.
 */
package com.draratro.snei.np.android.account.core.whitelist.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.draratro.snei.np.android.account.core.whitelist.CallerPackage;
import com.draratro.snei.np.android.account.core.whitelist.exception.WhitelistPermissionException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.SAXException;

/** The whitelist document's conditions, parsed as WhitelistManager does. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistHandlerTest {

    /**
     * Returns the handler's root cast to PackageElement; a rejected document throws SAXException
     * out of the parse instead.
     */
    private static PackageElement parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        WhitelistHandler handler = new WhitelistHandler();
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        return (PackageElement) handler.getRootElement();
    }

    /**
     * A null minVersion omits the attribute; such a condition is the lowest one and applies below
     * 200 in highestReachedConditionAloneDecides.
     */
    private static String condition(String minVersion, String... permissions) {
        StringBuilder b = new StringBuilder("<condition").append(minVersion == null ? "" : " minSupportVersion=\"" + minVersion + "\"")
                .append("><permissionGroup>");
        for (String p : permissions) {
            b.append("<permission name=\"").append(p).append("\"/>");
        }
        return b.append("</permissionGroup></condition>").toString();
    }

    /**
     * Installs the package with the given versionCode before fromPackage reads it, so each call
     * can set a new version for the same name.
     */
    private static CallerPackage caller(String name, int versionCode) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        shadowOf(context.getPackageManager()).installPackage(info);
        return CallerPackage.fromPackage(context, name, "signature");
    }

    /** Which of the permissions the caller is granted, e.g. "basic,extended". */
    private static String granted(PackageElement element, CallerPackage caller, String... permissions) {
        // Permissions are listed in argument order and separated by commas; for example, with
        // basic granted, extended refused and legacy granted, the result is "basic,legacy".
        StringBuilder b = new StringBuilder();
        for (String p : permissions) {
            try {
                element.checkPermission(caller, p);
                b.append(b.length() == 0 ? "" : ",").append(p);
            } catch (WhitelistPermissionException e) {
                // not granted
            }
        }
        return b.toString();
    }

    @Test
    public void highestReachedConditionAloneDecides() throws Exception {
        // Out of order on purpose: the conditions are sorted by version, highest first.
        PackageElement element = parse("<package name=\"com.example.caller\">"
                + condition("200", "basic", "extended") + condition(null, "basic", "legacy") + "<note/></package>");
        // Not installed yet: version -1, below every condition.
        assertEquals("", granted(element,
                CallerPackage.fromPackage(RuntimeEnvironment.getApplication(), "com.example.caller", null), "basic"));
        // At version 199 the 200 condition is not reached, so the condition without a version
        // decides: basic and legacy, but not extended.
        assertEquals("basic,legacy", granted(element, caller("com.example.caller", 199), "basic", "extended", "legacy"));
        // At version 200 that condition alone decides, so legacy, granted only by the lower one,
        // is lost.
        assertEquals("basic,extended", granted(element, caller("com.example.caller", 200), "basic", "extended", "legacy"));
        // A package named differently matches nothing, even at a higher version.
        assertEquals("", granted(element, caller("com.example.other", 300), "basic"));
    }

    @Test
    public void starMatchesEveryCallerAndTheLastGroupCounts() throws Exception {
        // The condition has two permission groups; only the last one is used, and its permission
        // with an empty name is not granted.
        PackageElement element = parse("<package name=\"*\"><condition minSupportVersion=\"10\">"
                + "<permissionGroup><permission name=\"old\"/></permissionGroup>"
                + "<permissionGroup><permission name=\"new\"/><permission name=\"\"/></permissionGroup>"
                + "</condition></package>");
        // Version 10 meets a minimum of 10, so the minimum is inclusive.
        assertEquals("new", granted(element, caller("com.example.any", 10), "old", "new", ""));
        // Version 9 is below the only condition, so nothing is granted.
        assertEquals("", granted(element, caller("com.example.any", 9), "new"));
    }

    @Test
    public void incompleteDocumentsAreRejected() throws Exception {
        // The documents are rejected, in order, for a package with no name, a package with no
        // condition, a condition with no permission group, and a version that is not a number.
        String[] invalid = {
            "<package>" + condition("0", "basic") + "</package>",
            "<package name=\"a\"></package>",
            "<package name=\"a\"><condition minSupportVersion=\"0\"/></package>",
            "<package name=\"a\">" + condition("v2", "basic") + "</package>",
        };
        for (String xml : invalid) {
            try {
                // Each document must throw SAXException; fail reports the one that parsed.
                parse(xml);
                fail(xml);
            } catch (SAXException e) {
                // rejected
            }
        }
    }
}
