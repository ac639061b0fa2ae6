package com.draratro.snei.np.android.common.net.http.request;

import com.draratro.snei.np.android.common.net.http.HttpRequest;

/**
 * GET request for a URL; only the response is read.
 */
public class SimpleHttpRequest extends HttpRequest {

    /**
     * Constructor of the class SimpleHttpRequest.
     * 
     * @param url The request URL, parameters in its query.
     */
    public SimpleHttpRequest(final String url) {
        super(url);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected boolean usesOutput() {
        return false;
    }

    @Override
    protected boolean usesInput() {
        return true;
    }
}
