package com.draratro.snei.np.android.common.oauth.model;

/**
 * Tokens from one sign-in server answer. expiresIn is in seconds; issuedAt and expiresAt are epoch
 * milliseconds. accessTokenJson is the access token's JSON form, which AccessToken.parseJson reads.
 */
public class OAuthToken {
    public String accessToken = null;
    public String accessTokenJson = null;
    public String refreshToken = null;
    public String idToken = null;
    public String secret = null;
    public Integer expiresIn = null;
    public Long issuedAt = null;
    public long expiresAt = 0;
    public String scope = null;
    public String tokenType = null;
}
