package com.draratro.snei.np.android.common.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * verify returns true for every hostname and session.
 */
class AllowAllHostnameVerifier implements HostnameVerifier {
    final HttpClient client;

    AllowAllHostnameVerifier(HttpClient client) {
        this.client = client;
    }

    @Override
    public boolean verify(final String hostname, final SSLSession sslSession) {
        return true;
    }
}
