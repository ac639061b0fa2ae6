/*
 * Response handler that accepts only an HTTP 204 reply. parseResponse goes through parseNoContent,
 * which returns null on 204 and otherwise raises a VersaProtocolException wrapped in
 * NpClientProtocolException. The failure hooks and the error-body hook inherited from OAuthRequest
 * all route to helpers that return null instead of throwing.
 */
package com.draratro.snei.np.android.account.core.web;

import android.net.Uri;

import com.draratro.snei.np.android.common.net.http.HttpResponse;
import com.draratro.snei.np.android.common.net.http.NpClientProtocolException;
import com.draratro.snei.np.android.common.oauth.request.OAuthRequest;
import com.draratro.snei.np.android.common.oauth.exception.VersaProtocolException;

import java.net.HttpURLConnection;

public class NoContentRequest extends OAuthRequest {

    public NoContentRequest(Uri baseUri) {
        super(baseUri);
    }

    public Void parseNoContent(HttpResponse response) throws NpClientProtocolException {
        try {
            int statusCode = response.getStatusCode();
            if (statusCode != HttpURLConnection.HTTP_NO_CONTENT) {
                // Any status other than 204, 200 included, is rejected with detail code 1. The
                // catch just below wraps it, so callers only ever see NpClientProtocolException.
                throw new VersaProtocolException(statusCode, 1);
            }

        } catch (VersaProtocolException e) {
            throw new NpClientProtocolException(e);
        }

        // Success carries no data, so the result is always null and callers can only tell success
        // from failure by whether an exception was thrown.
        return null;
    }    

    @Override
    public Object parseResponse(HttpResponse response) throws NpClientProtocolException {
        return parseNoContent(response);
    }

    protected Void ignoreResponse(HttpResponse response, int statusCode,
            String responseBody) {
        return null;
    }

    protected Void ignoreDetailedResponse(HttpResponse response, int statusCode,
            String responseBody, String contentType) {
        return null;
    }
    
    @Override
    protected Object onFailure(HttpResponse response, int statusCode,
            String responseBody) {
        // Returns null rather than throwing, whatever the status code or body.
        return ignoreResponse(response, statusCode, responseBody);
    }
    
    @Override
    protected Object onFailureWithDetail(HttpResponse response, int statusCode,
            String responseBody, String contentType) {
        // Same as onFailure, with the content type also ignored.
        return ignoreDetailedResponse(response, statusCode, responseBody, contentType);
    }
    
    /**
     * Ignore the error body. Returns null, even if the input value is not null.
     */
    protected Void ignoreErrorBody(HttpResponse response, int statusCode,
            String responseBody) {
        return null;
    }

    /**
     * Ignore the error body. Always returns null.
     */
    @Override
    protected Object parseErrorBody(HttpResponse response, int statusCode,
            String responseBody) {
        return ignoreErrorBody(response, statusCode, responseBody);
    }
}
