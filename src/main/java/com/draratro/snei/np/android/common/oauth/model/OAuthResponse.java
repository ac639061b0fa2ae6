package com.draratro.snei.np.android.common.oauth.model;

import com.draratro.snei.np.android.common.oauth.exception.OAuthResponseParserException;

import java.util.Map;

/**
 * The OAuth values of a redirect URI (query and fragment, see OAuthUtil.parse). Getters without a
 * default throw when the value is missing. The authorization code of a "code" answer is what the
 * SDK carries as the ID token, so getIdToken reads {@code code}.
 */
public class OAuthResponse {
    private final Map<String, String> values;

    OAuthResponse(Map<String, String> values) {
        this.values = values;
    }

    private String require(String name) throws OAuthResponseParserException {
        String value = values.get(name);
        if (value == null || value.length() == 0) {
            throw new OAuthResponseParserException(name + " is missing");
        }
        return value;
    }

    private String optional(String name, String defaultValue) {
        String value = values.get(name);
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    public String getAccessToken() throws OAuthResponseParserException {
        return require("access_token");
    }

    public String getRefreshToken() throws OAuthResponseParserException {
        return require("refresh_token");
    }

    public String getRefreshToken(String defaultValue) {
        return optional("refresh_token", defaultValue);
    }

    public String getIdToken() throws OAuthResponseParserException {
        return require("code");
    }

    public String getIdToken(String defaultValue) {
        return optional("code", defaultValue);
    }

    public Integer getExpiresIn() throws OAuthResponseParserException {
        String value = require("expires_in");
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new OAuthResponseParserException("expires_in is not a number: " + value, e);
        }
    }

    public String getScope(String defaultValue) {
        return optional("scope", defaultValue);
    }

    String getError() {
        return values.get("error");
    }

    String getErrorCode() {
        return values.get("error_code");
    }

    String getErrorDescription() {
        return values.get("error_description");
    }
}
