package com.draratro.snei.np.android.common.oauth.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.data.AccountData;
import com.draratro.snei.np.android.common.net.http.HttpClient;
import com.draratro.snei.np.android.common.net.http.HttpResponse;
import com.draratro.snei.np.android.common.net.http.HttpUtils;
import com.draratro.snei.np.android.common.net.http.NpClientProtocolException;
import com.draratro.snei.np.android.common.net.http.entity.ByteArrayEntity;
import com.draratro.snei.np.android.common.net.http.request.SimpleHttpRequest;
import com.draratro.snei.np.android.common.net.http.request.UrlHttpRequest;
import com.draratro.snei.np.android.common.oauth.exception.VersaException;
import com.draratro.snei.np.android.common.oauth.exception.VersaNetworkException;
import com.draratro.snei.np.android.common.oauth.exception.VersaProtocolException;
import com.draratro.snei.np.android.common.oauth.exception.VersaServerException;
import com.draratro.snei.np.android.common.oauth.model.AccessToken;
import com.draratro.snei.np.android.common.oauth.model.OAuthConfig;
import com.draratro.snei.np.android.common.oauth.model.OAuthToken;
import com.draratro.snei.np.android.common.oauth.request.OAuthRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in server's URIs for an environment, and its token endpoint: tokens for a code, an ID
 * token or a refresh token (form POST to /2.0/oauth/token), and the token info of an access token
 * (GET /2.0/oauth/token/&lt;token&gt;). Both are signed with the client's id and secret (Basic) and
 * answer JSON; an error answer carries error, error_code and error_description.
 */
public class OAuthUrlBuilder {
    private static final String logTag = OAuthUrlBuilder.class.getSimpleName();
    private static final String USER_AGENT = "com.draratro.snei.np.android.account.USER_AGENT";
    private static final String SERVER_URL = "https://auth.api.%ssignin.example/2.0/oauth/";

    private OAuthUrlBuilder() {
    }

    /**
     * "np" and an empty environment use the hosts without a prefix; any other gives "env.".
     */
    public static String getEnvironmentPrefix(String env) {
        if (TextUtils.isEmpty(env) || env.equals("np")) {
            return "";
        }
        return env + ".";
    }

    /**
     * The authorize endpoint.
     */
    public static Uri buildBaseUri(String env) {
        return Uri.parse(String.format(SERVER_URL, getEnvironmentPrefix(env)) + "authorize");
    }

    /**
     * The token endpoint.
     */
    public static Uri buildTokenUri(String env) {
        return Uri.parse(String.format(SERVER_URL, getEnvironmentPrefix(env)) + "token");
    }

    /**
     * A sign-in server failure is kept as it is, also when a response handler carried it out in an
     * NpClientProtocolException; another I/O failure is a network error and anything else a protocol
     * error.
     */
    public static VersaException wrapException(Exception e) {
        if (e instanceof NpClientProtocolException && e.getCause() instanceof VersaException) {
            return (VersaException) e.getCause();
        }
        if (e instanceof VersaException) {
            return (VersaException) e;
        }
        if (e instanceof IOException) {
            return new VersaNetworkException((IOException) e);
        }
        return new VersaProtocolException(0, 1, e);
    }

    public static OAuthToken fetchTokenByCode(String env, OAuthConfig config, OAuthParams params,
            String redirectUri, String code) throws VersaException {
        List form = new ArrayList();
        form.add(new Pair("grant_type", "authorization_code"));
        form.add(new Pair("code", code));
        return fetchToken(env, config, params, redirectUri, form);
    }

    /**
     * The ID token a browser sign-in brings back is its authorization code, so it is exchanged
     * like one.
     */
    public static OAuthToken fetchTokenByIdToken(String env, OAuthConfig config, OAuthParams params,
            String redirectUri, String idToken) throws VersaException {
        return fetchTokenByCode(env, config, params, redirectUri, idToken);
    }

    public static OAuthToken fetchTokenByRefreshToken(String env, OAuthConfig config, OAuthParams params,
            String redirectUri, String refreshToken) throws VersaException {
        List form = new ArrayList();
        form.add(new Pair("grant_type", "refresh_token"));
        form.add(new Pair("refresh_token", refreshToken));
        return fetchToken(env, config, params, redirectUri, form);
    }

    /**
     * Posts the grant with redirect_uri (the given one, else the config's) and scope (the request's,
     * else the config's, left out when neither has one).
     */
    private static OAuthToken fetchToken(String env, OAuthConfig config, OAuthParams params,
            String redirectUri, List form) throws VersaException {
        if (TextUtils.isEmpty(redirectUri) && config.getRedirectUri() != null) {
            redirectUri = config.getRedirectUri().toString();
        }
        form.add(new Pair("redirect_uri", redirectUri));
        String scope = params.getScope();
        if (TextUtils.isEmpty(scope)) {
            scope = config.getScope();
        }
        if (!TextUtils.isEmpty(scope)) {
            form.add(new Pair("scope", scope));
        }

        HttpClient client = null;
        try {
            UrlHttpRequest request = new UrlHttpRequest(buildTokenUri(env).toString());
            request.addHeader(HttpUtils.basicAuth(config.getClientId(), config.getClientSecret()));
            ByteArrayEntity body = new ByteArrayEntity(HttpUtils.encodeForm(form, "UTF-8").getBytes("UTF-8"));
            body.setContentType("application/x-www-form-urlencoded");
            request.setBody(body);

            client = HttpClient.create(USER_AGENT);
            client.setFollowRedirects(false);
            return (OAuthToken) client.execute(request, new JsonRequest(buildTokenUri(env)) {
                @Override
                protected Object parseJson(JSONObject json) throws JSONException {
                    OAuthToken token = new OAuthToken();
                    token.accessToken = json.getString("access_token");
                    token.tokenType = json.optString("token_type", "");
                    token.expiresIn = json.getInt("expires_in");
                    token.issuedAt = System.currentTimeMillis();
                    token.expiresAt = token.issuedAt + token.expiresIn * 1000L;
                    token.refreshToken = json.optString("refresh_token", null);
                    token.idToken = json.optString("id_token", null);
                    token.scope = json.optString("scope", "");
                    return token;
                }
            });
        } catch (Exception e) {
            Logger.verboseFormatted(logTag, "Token request failed. exception=%s", e.getClass().getSimpleName());
            throw wrapException(e);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    /**
     * The digest (required) and account name (optional) of the access token's account.
     */
    public static TokenInfo fetchTokenInfo(String env, OAuthConfig config, String accessToken)
            throws VersaException {
        HttpClient client = null;
        try {
            Uri uri = buildTokenUri(env).buildUpon().appendPath(accessToken).build();
            SimpleHttpRequest request = new SimpleHttpRequest(uri.toString());
            request.addHeader(HttpUtils.basicAuth(config.getClientId(), config.getClientSecret()));

            client = HttpClient.create(USER_AGENT);
            client.setFollowRedirects(false);
            return (TokenInfo) client.execute(request, new JsonRequest(uri) {
                @Override
                protected Object parseJson(JSONObject json) throws JSONException {
                    return new TokenInfo(json.getString("digest"), json.optString("account_name", null));
                }
            });
        } catch (Exception e) {
            Logger.verboseFormatted(logTag, "Token info request failed. exception=%s", e.getClass().getSimpleName());
            throw wrapException(e);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    public static AccountData createAccountData(String env, AccessToken token) {
        AccountData accountData = new AccountData(env);
        accountData.digest = token.digest;
        accountData.name = token.accountName;
        return accountData;
    }

    /**
     * Handler of the token endpoint's JSON answers. A success whose body lacks a required value is
     * a protocol error (code 2); a failure with an error body is a server error, one without a
     * readable error a protocol error (code 1).
     */
    public abstract static class JsonRequest extends OAuthRequest {

        public JsonRequest(Uri baseUri) {
            super(baseUri);
        }

        protected abstract Object parseJson(JSONObject json) throws JSONException;

        @Override
        protected Object parseResponse(HttpResponse response) throws IOException, VersaException {
            try {
                return parseJson(new JSONObject(readBody(response)));
            } catch (JSONException e) {
                throw new VersaProtocolException(response.getStatusCode(), 2, e);
            }
        }

        @Override
        protected Object onFailureWithDetail(HttpResponse response, int statusCode, String responseBody,
                String contentType) throws VersaProtocolException, VersaServerException {
            JSONObject json;
            try {
                json = new JSONObject(responseBody);
            } catch (JSONException e) {
                throw new VersaProtocolException(statusCode, 1, e);
            }
            if (!json.has("error")) {
                throw new VersaProtocolException(statusCode, 1);
            }
            throw new VersaServerException(statusCode, json.optInt("error_code", 0),
                    json.optString("error_description", null), json.optString("error", null));
        }
    }
}
