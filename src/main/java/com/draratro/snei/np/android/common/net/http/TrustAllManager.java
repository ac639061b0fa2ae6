/*
 * Creates the platform's default X509 trust manager once, at construction, and forwards every
 * trust check and issuer query to it.
 */
package com.draratro.snei.np.android.common.net.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Both check methods hand the chain to the platform's default trust manager, which throws for a
 * chain that the system's trusted certificates do not vouch for.
 */
class TrustAllManager implements X509TrustManager {
    final HttpClient client;
    private final X509TrustManager platform;

    TrustAllManager(HttpClient client) {
        this.client = client;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default set of trusted
            // certificates.
            factory.init((KeyStore) null);
            // Takes the first manager the factory returns and casts it; the constructor relies on
            // that entry being an X509TrustManager.
            this.platform = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            // Wraps a missing algorithm or a keystore failure in an unchecked exception, so no
            // instance exists without its platform delegate.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
