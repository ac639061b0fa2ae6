package com.draratro.snei.np.android.common.oauth.api;

/**
 * What the token info endpoint tells of an access token: the digest of its account and the
 * account's name (null when the server has none).
 */
public class TokenInfo {
    public final String digest;
    public final String accountName;

    public TokenInfo(String digest, String accountName) {
        this.digest = digest;
        this.accountName = accountName;
    }
}
