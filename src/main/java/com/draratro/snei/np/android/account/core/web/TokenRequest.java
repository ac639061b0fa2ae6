/*
 * Response handler for a token request whose reply reaches the failure hooks. onFailure always
 * throws. onFailureWithDetail reads the response body as a redirect URL and builds an OAuthToken
 * from the OAuth parameters it carries. The body is used directly when it starts with the callback
 * base URI; otherwise the real target comes from its targetUrl query parameter.
 * OAuthUtil.checkStatus runs on the parsed response before any token field is read.
 */
package com.draratro.snei.np.android.account.core.web;

import android.net.Uri;
import android.text.TextUtils;

import com.draratro.snei.np.android.common.net.http.HttpResponse;
import com.draratro.snei.np.android.common.oauth.model.OAuthResponse;
import com.draratro.snei.np.android.common.oauth.model.OAuthToken;
import com.draratro.snei.np.android.common.oauth.model.OAuthUtil;
import com.draratro.snei.np.android.common.oauth.request.OAuthRequest;
import com.draratro.snei.np.android.common.oauth.exception.OAuthResponseParserException;
import com.draratro.snei.np.android.common.oauth.exception.VersaProtocolException;
import com.draratro.snei.np.android.common.oauth.exception.VersaServerException;

import java.util.Date;

public class TokenRequest extends OAuthRequest {

    public TokenRequest(Uri baseUri) {
        super(baseUri);
    }

    protected OAuthToken failResponse(HttpResponse response, int statusCode, String responseBody) throws VersaProtocolException {
        throw new VersaProtocolException(statusCode, -2147352575);
    }

    protected OAuthToken parseTokenResponse(HttpResponse response, int statusCode, String responseBody,
            String responseContentType) throws VersaProtocolException, VersaServerException  {

        // A null or empty body cannot hold a redirect URL, so it fails at once with the same
        // detail code as onFailure.
        if (TextUtils.isEmpty(responseBody)) {
            throw new VersaProtocolException(statusCode, -2147352575);
        }

        Uri responseUri = Uri.parse(responseBody);
        OAuthResponse authResponse;
        // This is a plain string-prefix test, so any body whose text begins with the base URI's
        // text takes this branch, longer paths included.
        if (responseBody.startsWith(getBaseUri().toString())) {
            authResponse = OAuthUtil.parse(responseUri);
        } else {
            // getQueryParameter returns the decoded value, so an encoded targetUrl is parsed as a
            // normal URI.
            String targetUrl = responseUri.getQueryParameter("targetUrl");
            if (TextUtils.isEmpty(targetUrl)) {
                throw new VersaProtocolException(statusCode, -2147352575);
            }
            responseUri = Uri.parse(targetUrl);
            authResponse = OAuthUtil.parse(responseUri);
        }

        OAuthUtil.checkStatus(authResponse, statusCode);
        
        try {
            OAuthToken tokenObj = new OAuthToken();
            tokenObj.accessToken = authResponse.getAccessToken();
            // The access token of this answer is its JSON form, read by AccessToken.parseJson.
            tokenObj.accessTokenJson = tokenObj.accessToken;
            tokenObj.refreshToken = authResponse.getRefreshToken();
            tokenObj.expiresIn = authResponse.getExpiresIn();
            tokenObj.issuedAt = new Date().getTime();
            // issuedAt is in milliseconds and expiresIn is scaled by 1000, so it is read as
            // seconds: expiresIn 3600 gives expiresAt = issuedAt + 3,600,000.
            tokenObj.expiresAt = tokenObj.issuedAt + tokenObj.expiresIn * 1000;
            tokenObj.scope = authResponse.getScope("");
            // The token type is fixed to empty rather than read from the response.
            tokenObj.tokenType = "";
            tokenObj.idToken = authResponse.getIdToken(null);
            return tokenObj;
        } catch (OAuthResponseParserException e) {
            // A field that fails to parse becomes a protocol error with detail code 2, and the
            // parser exception is kept as the cause.
            throw new VersaProtocolException(statusCode, 2, e);
        }
    }

    @Override
    protected Object onFailure(HttpResponse response, int statusCode,
            String responseBody) throws VersaProtocolException {
        return failResponse(response, statusCode, responseBody);
    }
    
    @Override
    protected Object onFailureWithDetail(HttpResponse response, int statusCode,
            String responseBody, String contentType) throws VersaProtocolException, VersaServerException {
        return parseTokenResponse(response, statusCode, responseBody, contentType);
    }
}
