package com.draratro.snei.np.android.account.core.model;

/**
 * Client info a ClientInfoMessage hands to the auth gateway (ClientInfoMessage.toClientInfo). Every
 * field starts as null and changes only through a setter. The fields keep their token names: the
 * client secret is held as the access token and the device id as expiresIn.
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

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return accessToken;
    }

    public String getDeviceId() {
        return expiresIn;
    }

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
