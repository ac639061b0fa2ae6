package com.draratro.snei.np.android.common.oauth.request;

import android.net.Uri;
import android.text.TextUtils;

import com.draratro.snei.np.android.common.net.http.Header;
import com.draratro.snei.np.android.common.net.http.HttpEntity;
import com.draratro.snei.np.android.common.net.http.HttpResponse;
import com.draratro.snei.np.android.common.net.http.HttpUtils;
import com.draratro.snei.np.android.common.net.http.NpClientProtocolException;
import com.draratro.snei.np.android.common.net.http.ResponseHandler;
import com.draratro.snei.np.android.common.oauth.exception.VersaException;
import com.draratro.snei.np.android.common.oauth.exception.VersaProtocolException;

import java.io.IOException;

/**
 * Handler of one sign-in server answer, for requests made relative to a base URI. A 2xx answer goes
 * to parseResponse. Anything else is a failure: its body (for a redirect, which the callers don't
 * follow, the Location) goes through parseErrorBody, and a detail it returns goes to
 * onFailureWithDetail, otherwise onFailure is called. A VersaException from these leaves wrapped in
 * an NpClientProtocolException, since a handler may only throw IOException.
 */
public abstract class OAuthRequest implements ResponseHandler {

    private final Uri baseUri;

    protected OAuthRequest(Uri baseUri) {
        this.baseUri = baseUri;
    }

    public Uri getBaseUri() {
        return baseUri;
    }

    @Override
    public Object handleResponse(HttpResponse response) throws IOException {
        final int statusCode = response.getStatusCode();
        try {
            if (statusCode >= 200 && statusCode < 300) {
                return parseResponse(response);
            }

            String responseBody;
            if (statusCode >= 300 && statusCode < 400) {
                Header location = response.getLastHeader("Location");
                responseBody = location == null ? null : location.getValue();
            } else {
                responseBody = readBody(response);
            }

            Object detail = parseErrorBody(response, statusCode, responseBody);
            if (detail == null) {
                return onFailure(response, statusCode, responseBody);
            }
            HttpEntity body = response.getBody();
            return onFailureWithDetail(response, statusCode, (String) detail,
                    body == null ? null : body.getContentType());
        } catch (VersaException e) {
            throw new NpClientProtocolException(e);
        }
    }

    /**
     * The body as text; an empty string when there is none.
     */
    protected static String readBody(HttpResponse response) throws IOException {
        HttpEntity body = response.getBody();
        return body == null ? "" : HttpUtils.readEntityString(body);
    }

    /**
     * A success is not what a request for a redirect expects: by default it is a protocol error.
     */
    protected Object parseResponse(HttpResponse response) throws IOException, VersaException {
        throw new VersaProtocolException(response.getStatusCode(), 1);
    }

    /**
     * Returns the detail of a failure, by default the body itself when it is not empty.
     */
    protected Object parseErrorBody(HttpResponse response, int statusCode, String responseBody)
            throws VersaException {
        return TextUtils.isEmpty(responseBody) ? null : responseBody;
    }

    /**
     * A failure without detail is a protocol error by default.
     */
    protected Object onFailure(HttpResponse response, int statusCode, String responseBody)
            throws VersaException {
        throw new VersaProtocolException(statusCode, 1);
    }

    protected abstract Object onFailureWithDetail(HttpResponse response, int statusCode, String responseBody,
            String contentType) throws VersaException;
}
