package com.draratro.snei.np.android.common.oauth.request;

import android.net.Uri;

import com.draratro.snei.np.android.common.net.http.HttpResponse;
import com.draratro.snei.np.android.common.oauth.exception.OAuthResponseParserException;
import com.draratro.snei.np.android.common.oauth.exception.VersaProtocolException;
import com.draratro.snei.np.android.common.oauth.exception.VersaServerException;
import com.draratro.snei.np.android.common.oauth.model.OAuthResponse;
import com.draratro.snei.np.android.common.oauth.model.OAuthUtil;

/**
 * Reads the authorization code from the redirect to the callback URI. A redirect elsewhere (e.g. to
 * a sign-in page) or without a code is a protocol error; an OAuth error in the redirect is a server
 * error.
 */
public class AuthCodeRequest extends OAuthRequest {

    public AuthCodeRequest(Uri callbackUri) {
        super(callbackUri);
    }

    @Override
    protected Object onFailureWithDetail(HttpResponse response, int statusCode, String responseBody,
            String contentType) throws VersaProtocolException, VersaServerException {
        if (getBaseUri() == null || !responseBody.startsWith(getBaseUri().toString())) {
            throw new VersaProtocolException(statusCode, 1);
        }
        OAuthResponse authResponse = OAuthUtil.parse(Uri.parse(responseBody));
        OAuthUtil.checkStatus(authResponse, statusCode);
        try {
            // The code, which the SDK carries as the ID token.
            return authResponse.getIdToken();
        } catch (OAuthResponseParserException e) {
            throw new VersaProtocolException(statusCode, 2, e);
        }
    }
}
