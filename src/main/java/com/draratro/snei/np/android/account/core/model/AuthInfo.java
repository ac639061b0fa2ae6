/*
 * Mutable holder for client credentials, a refresh token, a scope and a device ID, each read and
 * written through a plain getter and setter. Setters store the argument as given, null or empty
 * included, and no field is derived from another. Nothing is synchronized, so an instance shared
 * across threads needs outside locking.
 */
package com.draratro.snei.np.android.account.core.model;

/**
 * Client info a ClientInfoMessage hands to the auth gateway (ClientInfoMessage.toClientInfo). Every
 * field starts as null and changes only through a setter.
 */
public class AuthInfo {
    private String clientId = null;
    private String clientSecret = null;
    private String refreshToken = null;
    private String scope = null;
    private String deviceId = null;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getScope() {
        return scope;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
