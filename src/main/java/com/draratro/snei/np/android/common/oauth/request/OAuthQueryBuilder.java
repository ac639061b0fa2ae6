package com.draratro.snei.np.android.common.oauth.request;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an OAuth request URI: the base URI with the parameters set here added to its query, in the
 * order first set. Setting a parameter again replaces its value; null values are left out.
 */
public class OAuthQueryBuilder {
    private final Uri baseUri;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public OAuthQueryBuilder(Uri baseUri) {
        this.baseUri = baseUri;
    }

    public void setClientId(String clientId) {
        params.put("client_id", clientId);
    }

    public void setRedirectUri(Uri redirectUri) {
        params.put("redirect_uri", redirectUri == null ? null : redirectUri.toString());
    }

    public void setResponseType(String responseType) {
        params.put("response_type", responseType);
    }

    public void setState(String state) {
        params.put("state", state);
    }

    public void setPrompt(String prompt) {
        params.put("prompt", prompt);
    }

    public void setNonce(String nonce) {
        params.put("nonce", nonce);
    }

    public void setDeviceId(String deviceId) {
        params.put("device_id", deviceId);
    }

    /**
     * Asks the server to answer a request made without a browser by a redirect that carries the
     * result, never by a page.
     */
    public void setUseBody(boolean useBody) {
        params.put("use_body", useBody ? "true" : null);
    }

    public Uri build() {
        Uri.Builder builder = baseUri.buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }
}
