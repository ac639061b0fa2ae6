package com.draratro.snei.np.android.account.core.whitelist;

import android.net.Uri;

import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.account.core.whitelist.exception.WhitelistException;
import com.draratro.snei.np.android.account.core.whitelist.exception.WhitelistNetworkException;
import com.draratro.snei.np.android.account.core.whitelist.exception.WhitelistProtocolException;
import com.draratro.snei.np.android.account.core.whitelist.parser.PackageElement;
import com.draratro.snei.np.android.account.core.whitelist.parser.WhitelistHandler;
import com.draratro.snei.np.android.account.core.whitelist.parser.XmlElement;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.net.http.HttpClient;
import com.draratro.snei.np.android.common.net.http.HttpResponse;
import com.draratro.snei.np.android.common.net.http.request.SimpleHttpRequest;
import com.draratro.snei.np.android.common.oauth.api.OAuthUrlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Checks callers against the whitelist document of their package for this device. Each document
 * (root element "package") is kept per package name and fetched again once it is older than
 * CACHE_TTL_MILLIS.
 */
public class WhitelistManager {

    private static final String LOG_TAG = "Whitelist";

    /**
     * The %s is the environment prefix, empty for the "np" environment.
     */
    private static final String WHITELIST_URL = "https://whitelist.%ssignin.example/whitelist.xml";

    private static final long CACHE_TTL_MILLIS = 60 * 60 * 1000L;

    private static final int TIMEOUT_MILLIS = 30000;

    private final String manufacturer;

    private final String model;

    private final HashMap packages = new HashMap();

    public WhitelistManager(String manufacturer, String model) {
        this.manufacturer = manufacturer;
        this.model = model;
    }

    /**
     * Throws WhitelistPermissionException when the caller's package and version are not granted
     * the permission, and the network or protocol exception when the document cannot be had.
     */
    public void verify(CallerPackage callerPackage, String permission) throws WhitelistException {
        Logger.infoFormatted(LOG_TAG, "package=%s, versionCode=%d, permission=%s",
                callerPackage.packageName, callerPackage.versionCode, permission);
        getPackageElement(callerPackage.packageName).checkPermission(callerPackage, permission);
    }

    private synchronized PackageElement getPackageElement(String packageName) throws WhitelistException {
        PackageElement element = (PackageElement) packages.get(packageName);
        if (element == null || element.isExpired(CACHE_TTL_MILLIS)) {
            element = fetch(packageName);
            element.touch();
            packages.put(packageName, element);
        }
        return element;
    }

    private PackageElement fetch(String packageName) throws WhitelistException {
        final String prefix = OAuthUrlBuilder.getEnvironmentPrefix(DeviceCapabilities.getEnvironment(null));
        final Uri uri = Uri.parse(String.format(WHITELIST_URL, prefix)).buildUpon()
                .appendQueryParameter("package", packageName)
                .appendQueryParameter("manufacturer", manufacturer)
                .appendQueryParameter("model", model)
                .build();

        final HttpClient client = HttpClient.create(null);
        client.setTimeout(TIMEOUT_MILLIS);
        final HttpResponse response;
        try {
            response = execute(client, new SimpleHttpRequest(uri.toString()));
        } catch (IOException e) {
            throw new WhitelistNetworkException(e);
        } finally {
            client.release();
        }

        final int statusCode = response.getStatusCode();
        if (statusCode != HttpURLConnection.HTTP_OK) {
            // The HTTP status is the low word of the reason code.
            throw new WhitelistProtocolException(statusCode);
        }
        return parse(response.getBody().getContent());
    }

    /**
     * HttpClient.execute passes an IOException on without declaring it; this declares it so it
     * can be caught.
     */
    private static HttpResponse execute(HttpClient client, SimpleHttpRequest request) throws IOException {
        return client.execute(request);
    }

    /**
     * A document that is not well formed, fails the elements' validation or has another root
     * than "package" is a protocol error with low word 0.
     */
    private static PackageElement parse(InputStream is) throws WhitelistProtocolException {
        final WhitelistHandler handler = new WhitelistHandler();
        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            // The elements match on local names, which only a namespace-aware parser reports.
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(is, handler);
        } catch (SAXException e) {
            Logger.infoWithCause(LOG_TAG, "Malformed whitelist.", e);
            throw new WhitelistProtocolException(0);
        } catch (ParserConfigurationException e) {
            Logger.infoWithCause(LOG_TAG, "No parser.", e);
            throw new WhitelistProtocolException(0);
        } catch (IOException e) {
            Logger.infoWithCause(LOG_TAG, "Unreadable whitelist.", e);
            throw new WhitelistProtocolException(0);
        }
        final XmlElement root = handler.getRootElement();
        if (!(root instanceof PackageElement)) {
            throw new WhitelistProtocolException(0);
        }
        return (PackageElement) root;
    }
}
