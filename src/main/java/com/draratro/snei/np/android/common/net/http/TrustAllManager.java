package com.draratro.snei.np.android.common.net.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Neither check method throws, so this manager rejects no certificate chain.
 */
class TrustAllManager implements X509TrustManager {
    final HttpClient client;

    TrustAllManager(HttpClient client) {
        this.client = client;
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
