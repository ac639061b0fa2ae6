package com.draratro.snei.np.android.common.net.http.request;

import com.draratro.snei.np.android.common.net.http.HttpRequest;

/**
 * POST request for a URL. Without a body the parameters travel in the URL's query; a body set with
 * setBody (e.g. a form) is written out.
 */
public class UrlHttpRequest extends HttpRequest {

    /**
     * Constructor of the class UrlHttpRequest.
     * 
     * @param url The request URL.
     */
    public UrlHttpRequest(final String url) {
        super(url);
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected boolean usesOutput() {
        return getBody() != null;
    }

    @Override
    protected boolean usesInput() {
        return true;
    }
}
