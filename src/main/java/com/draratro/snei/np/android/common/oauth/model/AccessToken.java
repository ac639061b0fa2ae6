package com.draratro.snei.np.android.common.oauth.model;

import com.draratro.snei.np.android.common.oauth.exception.VersaProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An access token in its JSON form, of which the account's digest and name are read:
 * {"digest": "...", "account_name": "..."}. The digest is required, the name may be missing.
 */
public class AccessToken {
    public final String digest;
    public final String accountName;

    private AccessToken(String digest, String accountName) {
        this.digest = digest;
        this.accountName = accountName;
    }

    /**
     * A null, unreadable or digest-less JSON is a protocol error (code 2, as for other unreadable
     * answers).
     */
    public static AccessToken parseJson(String json) throws VersaProtocolException {
        if (json == null) {
            throw new VersaProtocolException(0, 2);
        }
        try {
            JSONObject obj = new JSONObject(json);
            return new AccessToken(obj.getString("digest"), obj.optString("account_name", null));
        } catch (JSONException e) {
            throw new VersaProtocolException(0, 2, e);
        }
    }
}
