package com.draratro.snei.np.android.common.oauth.model;

import android.net.Uri;

import java.util.UUID;

/**
 * A client's OAuth registration: id, secret, redirect URI and scope. Each config also makes its
 * own state value, sent with the authorize requests built from it.
 */
public class OAuthConfig {
    private final String clientId;
    private final String clientSecret;
    private final String redirectUri;
    private final String scope;
    private final String state = UUID.randomUUID().toString();

    public OAuthConfig(String clientId, String clientSecret, String redirectUri, String scope) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
        this.scope = scope;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getScope() {
        return scope;
    }

    /**
     * Null when the config has no redirect URI.
     */
    public Uri getRedirectUri() {
        return redirectUri == null ? null : Uri.parse(redirectUri);
    }

    /**
     * The URI the server's redirects come back to, which is the redirect URI.
     */
    public Uri getCallbackUri() {
        return getRedirectUri();
    }

    public String getState() {
        return state;
    }
}
