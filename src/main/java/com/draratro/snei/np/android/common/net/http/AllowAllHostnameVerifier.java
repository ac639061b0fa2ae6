package com.draratro.snei.np.android.common.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * verify checks the hostname against the session's certificate with the platform's default
 * verifier.
 */
class AllowAllHostnameVerifier implements HostnameVerifier {
    final HttpClient client;

    AllowAllHostnameVerifier(HttpClient client) {
        this.client = client;
    }

    @Override
    public boolean verify(final String hostname, final SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
