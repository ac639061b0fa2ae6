package com.draratro.snei.np.android.common.oauth.request;

import android.net.Uri;
import android.text.TextUtils;

import com.draratro.snei.np.android.common.net.http.HttpRequest;
import com.draratro.snei.np.android.common.net.http.request.SimpleHttpRequest;
import com.draratro.snei.np.android.common.oauth.api.OAuthParams;
import com.draratro.snei.np.android.common.oauth.model.OAuthConfig;

/**
 * Creates the requests sent to the authorize endpoint without a browser, signed in by the SSO
 * cookie.
 */
public class OAuthRequestFactory {

    private OAuthRequestFactory() {
    }

    /**
     * An authorize request for a code: GET baseUri?client_id&redirect_uri&response_type=code&state
     * [&device_id]&use_body=true with the SSO cookie as the Cookie header.
     */
    public static HttpRequest createCodeRequest(Uri baseUri, OAuthConfig config, OAuthParams params,
            String ssoCookie) {
        OAuthQueryBuilder queryBuilder = new OAuthQueryBuilder(baseUri);
        queryBuilder.setClientId(config.getClientId());
        queryBuilder.setRedirectUri(config.getRedirectUri());
        queryBuilder.setResponseType("code");
        queryBuilder.setState(config.getState());
        if (!TextUtils.isEmpty(params.getDeviceName())) {
            queryBuilder.setDeviceId(params.getDeviceName());
        }
        queryBuilder.setUseBody(true);

        SimpleHttpRequest request = new SimpleHttpRequest(queryBuilder.build().toString());
        request.addHeader("Cookie", ssoCookie);
        return request;
    }
}
