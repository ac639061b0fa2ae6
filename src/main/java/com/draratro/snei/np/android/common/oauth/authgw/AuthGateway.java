/*
 * Exchanges a signed-in access token for a client's refresh token by posting a form to the auth
 * gateway and reading its JSON answer. requestToken builds the form, sends it with Basic
 * credentials through HttpClient and releases the client before interpreting anything, so status
 * and body are captured first and parsed afterwards. Failures become gateway exceptions according
 * to where they arise: while sending, while parsing the body, or in the server's own error answer.
 */
package com.draratro.snei.np.android.common.oauth.authgw;

import android.text.TextUtils;
import android.util.Pair;

import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.net.http.HttpClient;
import com.draratro.snei.np.android.common.net.http.HttpResponse;
import com.draratro.snei.np.android.common.net.http.HttpUtils;
import com.draratro.snei.np.android.common.net.http.entity.ByteArrayEntity;
import com.draratro.snei.np.android.common.net.http.request.UrlHttpRequest;
import com.draratro.snei.np.android.common.oauth.api.OAuthUrlBuilder;
import com.draratro.snei.np.android.common.oauth.exception.NpamAuthGatewayException;
import com.draratro.snei.np.android.common.oauth.exception.NpamAuthGatewayNetworkException;
import com.draratro.snei.np.android.common.oauth.exception.NpamAuthGatewayProtocolException;
import com.draratro.snei.np.android.common.oauth.exception.NpamAuthGatewayServerException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The auth gateway, which gives a client its own refresh token for a signed-in access token: a
 * form POST to /2.0/token signed with the client's id and secret (Basic), answered with JSON.
 */
public class AuthGateway {
    private static final String logTag = AuthGateway.class.getSimpleName();
    /**
     * The %s takes getEnvironmentPrefix(env): "np" or an empty env gives
     * authgw.api.signin.example, env "st" gives authgw.api.st.signin.example.
     */
    private static final String GATEWAY_URL = "https://authgw.api.%ssignin.example/2.0/token";

    private AuthGateway() {
    }

    /**
     * Returns the new refresh token. An error answer ({error, error_code}) is a server error; any
     * other answer without a refresh token a protocol error (1 = status, 2 = body); an I/O failure a
     * network error.
     */
    public static String requestToken(String env, String redirectUri, String accessToken, String clientId,
            String clientSecret, String scope, String deviceId) throws NpamAuthGatewayException {
        HttpClient client = null;
        // Both are assigned inside the try so the client can be released before parsing; reaching
        // the code after the try means both hold values.
        HttpResponse response;
        String body;
        try {
            List form = new ArrayList();
            form.add(new Pair("grant_type", "access_token"));
            form.add(new Pair("access_token", accessToken));
            form.add(new Pair("redirect_uri", redirectUri));
            // Scope and device_id are sent only when non-empty, while access_token and
            // redirect_uri are added whatever their value.
            if (!TextUtils.isEmpty(scope)) {
                form.add(new Pair("scope", scope));
            }
            if (!TextUtils.isEmpty(deviceId)) {
                form.add(new Pair("device_id", deviceId));
            }

            String url = String.format(GATEWAY_URL, OAuthUrlBuilder.getEnvironmentPrefix(env));
            UrlHttpRequest request = new UrlHttpRequest(url);
            request.addHeader(HttpUtils.basicAuth(clientId, clientSecret));
            ByteArrayEntity entity = new ByteArrayEntity(HttpUtils.encodeForm(form, "UTF-8").getBytes("UTF-8"));
            entity.setContentType("application/x-www-form-urlencoded");
            request.setBody(entity);

            client = HttpClient.create("com.draratro.snei.np.android.account.USER_AGENT");
            // Without following redirects, a 3xx answer reaches the status checks below and ends
            // as a protocol or server error.
            client.setFollowRedirects(false);
            response = client.execute(request);
            // A missing body becomes "", which then fails JSON parsing as a protocol error.
            body = response.getBody() == null ? "" : HttpUtils.readEntityString(response.getBody());
        } catch (Exception e) {
            // execute passes an I/O failure on undeclared.
            if (e instanceof IOException) {
                throw new NpamAuthGatewayNetworkException((IOException) e);
            }
            // Any other failure here, such as form encoding, has no status yet, so it is reported
            // as status 0, code 1.
            throw new NpamAuthGatewayProtocolException(0, 1, e);
        } finally {
            if (client != null) {
                client.release();
            }
        }

        int statusCode = response.getStatusCode();
        Logger.infoFormatted(logTag, "statusCode=%d", statusCode);
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            // An unparsable body is code 2 on 200 and code 1 otherwise; a 500 answer with an HTML
            // page gives (500, 1).
            throw new NpamAuthGatewayProtocolException(statusCode, statusCode == HttpURLConnection.HTTP_OK ? 2 : 1, e);
        }
        if (statusCode == HttpURLConnection.HTTP_OK) {
            String refreshToken = json.optString("refresh_token", null);
            if (TextUtils.isEmpty(refreshToken)) {
                // A 200 JSON without refresh_token, or with an empty one, gives (200, 2).
                throw new NpamAuthGatewayProtocolException(statusCode, 2);
            }
            return refreshToken;
        }
        if (json.has("error")) {
            // error_code defaults to 0, so 400 with {"error":"invalid_grant"} gives a server error
            // (400, 0).
            throw new NpamAuthGatewayServerException(statusCode, json.optInt("error_code", 0));
        }
        // A non-200 JSON answer without "error" gives (status, 1).
        throw new NpamAuthGatewayProtocolException(statusCode, 1);
    }
}
