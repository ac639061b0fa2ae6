/*
 * Static helpers that build authorize and token URIs from an environment name, an OAuthConfig and
 * per-request OAuthParams, and that run single HTTP exchanges against the auth server. The three
 * network methods share one pattern. Each builds the request, creates an HttpClient with a fixed
 * user-agent key and redirect following off, and executes it with a response handler bound to the
 * config's callback URI. Any exception is passed through OAuthUrlBuilder.wrapException, and the
 * client is released in finally. addNoAccountCancelLink edits a caller's query-parameter map in
 * place.
 */
package com.draratro.snei.np.android.account.core.web;

import android.net.Uri;
import android.text.TextUtils;

import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.net.http.HttpClient;
import com.draratro.snei.np.android.common.net.http.HttpRequest;
import com.draratro.snei.np.android.common.net.http.request.SimpleHttpRequest;
import com.draratro.snei.np.android.common.net.http.request.UrlHttpRequest;
import com.draratro.snei.np.android.common.oauth.api.OAuthParams;
import com.draratro.snei.np.android.common.oauth.api.OAuthUrlBuilder;
import com.draratro.snei.np.android.common.oauth.model.OAuthConfig;
import com.draratro.snei.np.android.common.oauth.model.OAuthToken;
import com.draratro.snei.np.android.common.oauth.request.AuthCodeRequest;
import com.draratro.snei.np.android.common.oauth.request.OAuthQueryBuilder;
import com.draratro.snei.np.android.common.oauth.request.OAuthRequestFactory;
import com.draratro.snei.np.android.common.oauth.exception.VersaException;

import java.util.Iterator;
import java.util.Map;

public class OAuthRequests {
    private static final String logTag = OAuthRequests.class.getSimpleName();

    public static Uri buildAuthorizeUri(final String env, final String responseType,
            final OAuthConfig params, final OAuthParams authParams, final String nonce) {

        Uri baseUri = OAuthUrlBuilder.buildBaseUri(env);
        OAuthQueryBuilder queryBuilder = new OAuthQueryBuilder(baseUri);
        queryBuilder.setClientId(authParams.getDeviceId());
        queryBuilder.setRedirectUri(params.getRedirectUri());
        queryBuilder.setResponseType(responseType);
        queryBuilder.setState(params.getState());
        queryBuilder.setClientId(params.getClientId());
        // The prompt parameter is fixed and does not depend on the config or params.
        queryBuilder.setPrompt("always");
        // The nonce and the device name are optional. TextUtils.isEmpty is true for null and for
        // empty text, and either case leaves the parameter out of the query.
        if (!TextUtils.isEmpty(nonce)) {
            queryBuilder.setNonce(nonce);
        }
        if (!TextUtils.isEmpty(authParams.getDeviceName())) {
            queryBuilder.setDeviceId(authParams.getDeviceName());
        }
        return queryBuilder.build();
    }

    /**
     * The token endpoint URI with a refresh grant for the stored refresh token: grant_type,
     * refresh_token, client_id, redirect_uri and, when the request or config has one, scope.
     */
    public static String buildRefreshTokenUrl(final String env, final OAuthConfig params,
            final OAuthParams authParams, final String refreshToken) {
        // The request's scope wins. The config scope is used only when the request scope is null
        // or empty, and if both are empty no scope parameter is sent.
        String scope = authParams.getScope();
        if (TextUtils.isEmpty(scope)) {
            scope = params.getScope();
        }
        Uri.Builder builder = OAuthUrlBuilder.buildTokenUri(env).buildUpon()
                .appendQueryParameter("grant_type", "refresh_token")
                .appendQueryParameter("refresh_token", refreshToken)
                .appendQueryParameter("client_id", params.getClientId());
        // redirect_uri is appended only when the config has one, while grant_type, refresh_token
        // and client_id are always appended.
        if (params.getRedirectUri() != null) {
            builder.appendQueryParameter("redirect_uri", params.getRedirectUri().toString());
        }
        if (!TextUtils.isEmpty(scope)) {
            builder.appendQueryParameter("scope", scope);
        }
        // appendQueryParameter percent-encodes each value, so a refresh token or scope containing
        // reserved characters such as '&' or '=' does not break the query.
        return builder.build().toString();
    }

    public static String fetchCodeResponse(final String env, final OAuthConfig params,
            final OAuthParams authParams, final String ssoCookie) throws VersaException {
        HttpClient client = null;

        try {
            Uri baseUri = OAuthUrlBuilder.buildBaseUri(env);
            HttpRequest request = OAuthRequestFactory.createCodeRequest(baseUri, params, authParams, ssoCookie);

            client = HttpClient.create("com.draratro.snei.np.android.account.USER_AGENT");
            // With redirects off, the 3xx reply itself reaches AuthCodeRequest instead of being
            // followed by the client.
            client.setFollowRedirects(false);
            // The cast assumes AuthCodeRequest yields a String. Any other result type throws
            // ClassCastException, which the catch below wraps like every other failure.
            return (String) client.execute(request, new AuthCodeRequest(params.getCallbackUri()));
        } catch (Exception e) {
            throw OAuthUrlBuilder.wrapException(e);
        } finally {
            // The client is still null if building the request failed, so the null check keeps
            // release from running on nothing.
            if (client != null) {
                client.release();
            }
        }
    }

    public static void postSsoCookie(final String env, final OAuthConfig params, final String ssoCookie)
            throws VersaException {
        HttpClient client = null;

        try {
            String prefix = OAuthUrlBuilder.getEnvironmentPrefix(env);
            // The environment prefix goes straight into the host name ahead of the fixed domain,
            // with no separator added here.
            Uri baseUri = Uri.parse(String.format("https://auth.api.%ssonyentertainmentnetwork.com/2.0/ssocookie", prefix));
            Uri callbackUri = params.getCallbackUri();

            // No parameters are set before build, so the request URI holds only what
            // OAuthQueryBuilder.build gives for the bare base URI.
            OAuthQueryBuilder queryBuilder = new OAuthQueryBuilder(baseUri);
            Uri requestUri = queryBuilder.build();

            UrlHttpRequest request = new UrlHttpRequest(requestUri.toString());
            // The SSO cookie is sent verbatim as the Cookie header.
            request.addHeader("Cookie", ssoCookie);

            client = HttpClient.create("com.draratro.snei.np.android.account.USER_AGENT");
            client.setFollowRedirects(false);
            // The result is discarded. Success only means NoContentRequest did not throw, which
            // for a 2xx reply requires exactly 204.
            client.execute(request, new NoContentRequest(callbackUri));
        } catch (Exception e) {
            throw OAuthUrlBuilder.wrapException(e);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    /**
     * Adds noAccountCancelLink to the comma-separated hidePageElements entry of the map without
     * creating a duplicate.
     */
    public static void addNoAccountCancelLink(Map queryParams) {
        appendToken(queryParams, "hidePageElements", "noAccountCancelLink", ',');
    }

    /**
     * Appends a token to the delimited value stored under key unless it is already there. A null
     * map is ignored, and a missing or empty value is replaced by the token alone. Existing pieces
     * are trimmed before comparing, so with delimiter ',' the value "header, noAccountCancelLink"
     * already counts as containing it, while "header" becomes "header,noAccountCancelLink". The
     * value under key must be a String, or the cast throws ClassCastException.
     */
    private static void appendToken(Map queryParams, String key, String token, char delimiter) {
        if (queryParams != null) {
            String currentValue = (String) queryParams.get(key);
            if (!TextUtils.isEmpty(currentValue)) {
                TextUtils.SimpleStringSplitter delimitedStr = new TextUtils.SimpleStringSplitter(delimiter);
                delimitedStr.setString(currentValue);
                boolean found = false;
                for (final Iterator tItor = delimitedStr.iterator(); tItor.hasNext();) {
                    String aToken = ((String) tItor.next()).trim();
                    if (token.equals(aToken)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    StringBuilder sb = new StringBuilder(currentValue);
                    sb.append(delimiter);
                    sb.append(token);
                    queryParams.put(key, sb.toString());
                    Logger.infoFormatted(logTag, "Append token to map. %s=%s", key, sb.toString());
                }
            } else {
                queryParams.put(key, token);
                Logger.infoFormatted(logTag, "Append token to map. %s=%s", key, token);
            }
        }
    }

    /**
     * Requests a token reply (response type token) from the environment's base URI, authenticated
     * only by the SSO cookie, and parses the unfollowed reply with TokenRequest bound to the
     * config's callback URI.
     */
    public static OAuthToken fetchToken(final String env, final OAuthConfig params,
            final OAuthParams authParams, final String ssoCookie) throws VersaException {
        HttpClient client = null;

        try {
            Uri baseUri = OAuthUrlBuilder.buildBaseUri(env);
            Uri callbackUri = params.getCallbackUri();

            OAuthQueryBuilder queryBuilder = new OAuthQueryBuilder(baseUri);
            queryBuilder.setClientId(authParams.getUserId());
            queryBuilder.setResponseType("token");
            queryBuilder.setRedirectUri(params.getRedirectUri());
            queryBuilder.setClientId(params.getClientId());
            queryBuilder.setState(params.getState());
            queryBuilder.setUseBody(true);

            // The device name is sent through setDeviceId only when it is non-empty.
            if (!TextUtils.isEmpty(authParams.getDeviceName())) {
                queryBuilder.setDeviceId(authParams.getDeviceName());
            }

            SimpleHttpRequest request = new SimpleHttpRequest(queryBuilder.build().toString());
            request.addHeader("Cookie", ssoCookie);

            client = HttpClient.create("com.draratro.snei.np.android.account.USER_AGENT");
            client.setFollowRedirects(false);

            // The cast assumes TokenRequest yields an OAuthToken. Its failure paths throw instead,
            // and the catch wraps those like every other error.
            return (OAuthToken) client.execute(request, new TokenRequest(callbackUri));
        } catch (Exception e) {
            throw OAuthUrlBuilder.wrapException(e);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }
}
