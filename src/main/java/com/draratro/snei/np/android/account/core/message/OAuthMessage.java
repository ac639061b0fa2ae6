/*
 * Adds OAuth fields to caller messages: readBundle copies client credentials, client id, scope,
 * state and two nested bundles converted to maps. The create methods assemble those values into
 * library config and request objects. Tokens are never read from extras; they enter only through
 * the setters or a deserialized payload.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

import com.draratro.snei.np.android.common.BundleUtils;
import com.draratro.snei.np.android.common.oauth.model.OAuthConfig;
import com.draratro.snei.np.android.common.oauth.api.OAuthParams;

import java.util.HashMap;

public abstract class OAuthMessage extends CallerMessage {

    /**
     * Uses the credential keys "1L9", "w7a", "VA9" and "xBv", which are separate from the client
     * id and scope that createRequest uses.
     */
    public OAuthConfig createCredentials() {
        String clientId = (String)get("1L9", null);
        String clientSecret = (String)get("w7a", null);
        String redirectUrl = (String)get("VA9", null);
        String scope = (String)get("xBv", null);
        return new OAuthConfig(clientId, clientSecret, redirectUrl, scope);
    }

    /**
     * Each value is null when readBundle got null extras and no payload supplied it.
     */
    public OAuthParams createRequest() {
        OAuthParams request = new OAuthParams();
        request.setClientId(this.getClientId());
        request.setScope(this.getScope());
        request.setParams(this.getParams());
        request.setExtras(this.getExtras());
        return request;
    }

    public String getAccessToken() {
        return (String)get("uj6", null);
    }

    public String getClientId() {
        return (String)get("un0", null);
    }

    public HashMap getExtras() {
        return (HashMap)get("6X7", null);
    }

    public String getIdToken() {
        return (String)get("25L", null);
    }

    public HashMap getParams() {
        return (HashMap)get("Nf0", null);
    }

    public String getRefreshToken() {
        return (String)get("9xG", null);
    }

    public String getScope() {
        return (String)get("Yqa", null);
    }

    public String getState() {
        return (String)get("pps", null);
    }

    @Override
    public void readBundle(Bundle extras) {
        super.readBundle(extras);
        if (extras != null) {
            put("1L9", extras.getString("lFo"));
            put("w7a", extras.getString("uRs"));
            put("VA9", extras.getString("nzD"));
            put("xBv", extras.getString("RLN"));
            put("un0", extras.getString("DRm"));
            put("Yqa", extras.getString("QVd"));
            // getParams and getExtras cast these stored values back to HashMap.
            put("Nf0", BundleUtils.toMap(extras.getBundle("3OC")));
            put("6X7", BundleUtils.toMap(extras.getBundle("k0m")));
            put("pps", extras.getString("adh"));
        }
    }

    /**
     * The token setters are the only writers of the token keys in this class, so tokens must be
     * set here before toBytes for them to travel with the message.
     */
    public void setAccessToken(String accessToken) {
        put("uj6", accessToken);
    }

    public void setIdToken(String idToken) {
        put("25L", idToken);
    }

    public void setRefreshToken(String refreshToken) {
        put("9xG", refreshToken);
    }

}
