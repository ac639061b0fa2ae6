package com.draratro.snei.np.android.account.core.model;

/**
 * Plain holder for token fields. Every field starts as null and changes only through a setter. The
 * client id can be set but has no getter.
 */
public class AuthInfo {
    private String clientId = null;
    private String accessToken = null;
    private String refreshToken = null;
    private String scope = null;
    /**
     * Stored as the raw string and not parsed to a number.
     */
    private String expiresIn = null;

    public String getAccessToken() {
        return accessToken;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getScope() {
        return scope;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
