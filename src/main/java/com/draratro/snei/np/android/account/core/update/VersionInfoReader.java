/*
 * Downloads an XML document over HTTP, parses its Package elements into PackageVersionInfo records
 * and returns the record for one named package with its dependency tree resolved. getPackage
 * checks the name, and readPackages opens the stream through openStream and scans for Package
 * elements after a VersionInfo start tag. It hands each one to parsePackage, which reads the child
 * elements and calls parseDependencies for Dependency. Records that fail isValidPackage are
 * dropped. Malformed XML, an unexpected element, a transport failure, a non-200 status or a
 * timeout is raised as a VersionInfoReaderException carrying a code and, where known, a parser
 * position, an HTTP status or a cause.
 */
package com.draratro.snei.np.android.account.core.update;

import android.text.TextUtils;
import android.util.Xml;

import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.net.http.HttpClient;
import com.draratro.snei.np.android.common.net.http.HttpResponse;
import com.draratro.snei.np.android.common.net.http.request.SimpleHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads the XML version info document from url and turns its Package elements into
 * PackageVersionInfo objects.
 */
public class VersionInfoReader {

    private final String url;
    /**
     * Passed to HttpClient.create for every request.
     */
    private       String userAgent = null;

    public VersionInfoReader(String url) {
        this.url = url;
    }

    /**
     * Called with the parser on a Package start tag; it reads events up to that element's end tag
     * and returns the record, or null when the record is invalid.
     */
    private static PackageVersionInfo parsePackage(XmlPullParser parser, String packageName) throws VersionInfoReaderException, IOException, XmlPullParserException {

        String  infoUrl                 = null;
        int     minSupportedVersion     = -1;
        int     latestVersion           = -1;
        int     securityUpdateVersion   = -1;
        String  appMd5                  = null;
        long    appSize                 = -1;
        String  appUrl                  = null;
        boolean supportTerminated       = false;
        LinkedHashMap dependencies      = new LinkedHashMap();

        // A nested Package start tag would throw as an unknown element, so the first Package end
        // tag reached belongs to this element.
        for(int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

            switch(eventType) {

                case XmlPullParser.START_TAG:

                    String tag = parser.getName();

                    if("SupportTerminated".equals(tag)) {

                        // Only the presence of the element counts; its content is not read, and
                        // its end tag passes through the END_TAG case.
                        supportTerminated = true;

                    } else if("InfoUrl".equals(tag)) {

                        infoUrl = parser.nextText();

                    } else if("MinSupportedVersion".equals(tag)) {

                        String val = parser.nextText();
                        // Fields keep -1 unless the text is all digits, so "12a" or "-3" leaves
                        // the value at -1.
                        if(!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
                            minSupportedVersion = Integer.parseInt(val);
                        }

                    } else if("LatestVersion".equals(tag)) {

                        String val = parser.nextText();
                        if(!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
                            latestVersion = Integer.parseInt(val);
                        }

                    } else if("SecurityUpdateVersion".equals(tag)) {

                        String val = parser.nextText();
                        if(!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
                            securityUpdateVersion = Integer.parseInt(val);
                        }

                    } else if("AppUrl".equals(tag)) {

                        // The attributes must be read before nextText, because nextText moves the
                        // parser past the start tag.
                        appMd5 = parser.getAttributeValue(null, "md5");
                        String sizeStr = parser.getAttributeValue(null, "size");
                        if(!TextUtils.isEmpty(sizeStr) && TextUtils.isDigitsOnly(sizeStr)) {
                            appSize = Long.parseLong(sizeStr);
                        }
                        appUrl = parser.nextText();

                    } else if("Dependency".equals(tag)) {

                        // putAll lets several Dependency elements add up, and a repeated name
                        // keeps the later version.
                        dependencies.putAll(parseDependencies(parser));

                    } else {

                        // An unknown child element fails the whole read with the parser's
                        // position, since readPackages does not catch this exception.
                        throw new VersionInfoReaderException(-2146430971, parser.getLineNumber(), parser.getColumnNumber());
                    }

                    break;

                case XmlPullParser.END_TAG:

                    if("Package".equals(parser.getName())) {

                        final PackageVersionInfo p = new PackageVersionInfo(packageName, supportTerminated, infoUrl, minSupportedVersion,
                                latestVersion, securityUpdateVersion, appUrl, appMd5, appSize, dependencies);

                        return isValidPackage(p) ? p : null;
                    }
                    break;

                default:
                    break;
            }
        }

        // Reached only when the document ends before the Package end tag.
        throw new VersionInfoReaderException(-2146430971);
    }

    /**
     * Only a 200 response yields a stream, and the caller must close it. Other statuses throw with
     * the status attached, and failures from execute are wrapped.
     */
    private static InputStream openStream(String url, String userAgent, int timeout) throws VersionInfoReaderException {

        HttpResponse response = null;

        HttpClient httpClient = HttpClient.create(userAgent);
        httpClient.setTimeout(timeout);

        try {

            Logger.warn("VersionInfoReader", url);

            response = httpClient.execute(new SimpleHttpRequest(url));

        } catch(Exception e) {

            // execute passes an IOException on undeclared, so it can only be caught as Exception;
            // a runtime failure of execute (an unsupported URL) is wrapped the same way.
            throw new VersionInfoReaderException(-2146430973, e);
        }

        int responseCode = response.getStatusCode();

        if(responseCode != HttpURLConnection.HTTP_OK) {

            throw new VersionInfoReaderException(-2146430969, responseCode);
        }

        return response.getBody().getContent();
    }

    /**
     * Returns packages keyed by name in document order; a later Package with the same name
     * replaces the earlier value but keeps the earlier position.
     */
    private LinkedHashMap readPackages(int timeout) throws VersionInfoReaderException {

        // Only a negative timeout is rejected, and it is rejected before any request; 0 is passed
        // on to the client.
        if(timeout < 0) {
            throw new VersionInfoReaderException(-2146430974);
        }

        InputStream is = openStream(url, userAgent, timeout);

        LinkedHashMap packages = new LinkedHashMap();

        try {
            final XmlPullParser parser = Xml.newPullParser();

            try {
                // A null encoding lets the parser detect the encoding from the document itself.
                parser.setInput(is, null);
            } catch(XmlPullParserException e) {
                throw new VersionInfoReaderException(-2146430975, e.getLineNumber(), e.getColumnNumber(), e);
            }

            try {
                boolean inVersionInfo = false;
                String  packageName   = null;

                // Starts from the current event, which is START_DOCUMENT right after setInput.
                for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

                    switch(eventType) {

                        case XmlPullParser.START_TAG:

                            final String tag = parser.getName();

                            if(inVersionInfo) {
                                if("Package".equals(tag)) {
                                    packageName = parser.getAttributeValue(null, "name");
                                    // A nameless Package is skipped without reading its children,
                                    // so the loop then meets them as ordinary start tags and
                                    // ignores them.
                                    if(!TextUtils.isEmpty(packageName)) {
                                        final PackageVersionInfo p = parsePackage(parser, packageName);
                                        if(p != null) {
                                            packages.put(packageName, p);
                                        }
                                    }
                                }
                            } else if("VersionInfo".equals(tag)) {
                                inVersionInfo = true;
                            }

                            break;

                        default:
                            break;
                    }

                }
            } catch(XmlPullParserException e) {
                throw new VersionInfoReaderException(-2146430971, e.getLineNumber(), e.getColumnNumber(), e);
            } catch(SocketTimeoutException e) {
                throw new VersionInfoReaderException(-2146430970, e);
            } catch(IOException e) {
                throw new VersionInfoReaderException(-2146430971, e);
            }

        } finally {
            // Runs on every path after the stream is opened, including exceptions thrown from
            // parsePackage.
            try {
                is.close();
            } catch(IOException ignore) {}
        }

        return packages;
    }

    /**
     * Called on a Dependency start tag; it collects each named Dependent with its version until
     * the Dependency end tag. Other start tags inside are ignored, but their end tags throw, as
     * does the end of the document.
     */
    private static LinkedHashMap parseDependencies(XmlPullParser parser) throws VersionInfoReaderException, IOException, XmlPullParserException {

        LinkedHashMap dependencies = new LinkedHashMap();

        for(int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

            switch(eventType) {

                case XmlPullParser.START_TAG:

                    if("Dependent".equals(parser.getName())) {

                        final String packageName = parser.getAttributeValue(null, "name");

                        if(!TextUtils.isEmpty(packageName)) {

                            final String minSupportedVersionStr = parser.getAttributeValue(null, "minSupportedVersion");

                            final int minSupportedVersion;
                            if( !TextUtils.isEmpty(minSupportedVersionStr) && TextUtils.isDigitsOnly(minSupportedVersionStr) ) {
                                minSupportedVersion = Integer.parseInt(minSupportedVersionStr);
                            } else {
                                // A missing or non-numeric version becomes 0, so the dependency
                                // imposes no minimum beyond the package's own.
                                minSupportedVersion = 0;
                            }

                            // The int is boxed to an Integer, which resolveDependencies casts
                            // back.
                            dependencies.put(packageName, minSupportedVersion);
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:

                    final String tag = parser.getName();

                    if("Dependency".equals(tag))
                        return dependencies;

                    if(!"Dependent".equals(tag))
                        throw new VersionInfoReaderException(-2146430971);

                    break;

                default:
                    break;
            }
        }
        throw new VersionInfoReaderException(-2146430971);
    }

    /**
     * The getters already return -1 and null once support is terminated, so for a terminated
     * package this check comes down to InfoUrl being present. Otherwise both versions must be
     * positive and an app URL must be present: MinSupportedVersion 0 fails, while
     * SecurityUpdateVersion, md5 and size may stay unset. resolvedVersion is still 0 at parse
     * time.
     */
    private static boolean isValidPackage(PackageVersionInfo p) {
        if(p == null || TextUtils.isEmpty(p.getPackageName()))
            return false;
        if(p.isSupportTerminated())
            return p.getInfoUrl() != null && p.getMinSupportedVersion() == -1 && p.getLatestVersion() == -1 && TextUtils.isEmpty(p.getAppUrl());
        return p.getMinSupportedVersion() > 0 && p.getLatestVersion() > 0 && !TextUtils.isEmpty(p.getAppUrl());
    }

    /**
     * Downloads and parses the whole document on each call, and returns null when the name is
     * absent or its record was invalid. An empty name throws the same code as a negative timeout.
     */
    public PackageVersionInfo getPackage(String packageName, int timeout) throws VersionInfoReaderException {

        if(TextUtils.isEmpty(packageName))
            throw new VersionInfoReaderException(-2146430974);

        LinkedHashMap packages = readPackages(timeout);

        // Removing the requested package first keeps it out of the map its own dependency tree
        // resolves against.
        PackageVersionInfo pi = (PackageVersionInfo) packages.remove(packageName);

        if(pi != null)
            pi.resolveDependencies(packages);

        return pi;
    }
}
