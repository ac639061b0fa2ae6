package com.draratro.snei.np.android.common.oauth.api;

import java.util.HashMap;
import java.util.Map;

/**
 * A caller's request for an OAuth flow: its client id and scope, the OAuth parameters it passed
 * (redirect_uri, device_id, device_name, user_id) and extra parameters. Both maps are copied, so the
 * extras can be changed here without touching the caller's map.
 */
public class OAuthParams {
    private String clientId = null;
    private String scope = null;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, String> extras = new HashMap<String, String>();

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }

    /**
     * A null map leaves no parameters.
     */
    @SuppressWarnings("unchecked")
    public void setParams(Map params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * A null map leaves no extras.
     */
    @SuppressWarnings("unchecked")
    public void setExtras(Map extras) {
        this.extras.clear();
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    /**
     * The extras themselves, never null: changes stay with this request.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    public String getRedirectUri() {
        return params.get("redirect_uri");
    }

    public String getDeviceId() {
        return params.get("device_id");
    }

    public String getDeviceName() {
        return params.get("device_name");
    }

    public String getUserId() {
        return params.get("user_id");
    }
}
