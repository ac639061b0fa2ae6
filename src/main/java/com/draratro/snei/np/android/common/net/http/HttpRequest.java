package com.draratro.snei.np.android.common.net.http;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.List;

public abstract class HttpRequest extends HttpHeaders {
    private final String url;
    private HttpEntity body;

    /**
     * Constructor of the class HttpRequest.
     * 
     * @param url The request URL.
     */
    protected HttpRequest(final String url) {
        // The URL is not checked here; a malformed or unsupported URL fails only when the request
        // is executed.
        this.url = url;
    }

    /**
     * Sets a HttpEntity.
     * 
     * @param body A request message to be set instead.
     */
    public void setBody(HttpEntity body) {
        this.body = body;
    }

    /**
     * Gets method name of request (e.g. POST,GET).
     * 
     * @return The method name of request (e.g. POST,GET).
     */
    protected abstract String getMethod();

    /**
     * Runs after configure and before the connection opens. The body's Content-Type is set first,
     * so a Content-Type header on the request replaces it.
     */
    void applyTo(final HttpURLConnection connection) throws ProtocolException {
        /* Set method */
        connection.setRequestMethod(this.getMethod());
        connection.setDoInput(this.usesInput());
        connection.setDoOutput(this.usesOutput());

        final HttpEntity requestBody = this.getBody();
        if (requestBody != null) {
            /* Set content type */
            connection.setRequestProperty("Content-Type", requestBody.getContentType());
        }

        // setRequestProperty replaces earlier values, so when names repeat only the last header
        // with that name is sent.
        for (final Header header : (List<Header>) this.getHeaders()) {
            connection.setRequestProperty(header.getName(), header.getValue());
        }

    }

    /**
     * Gets a request URL.
     * 
     * @return The request URL.
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Flag of whether use output stream or not.
     * 
     * @return true if use output stream.
     */
    protected abstract boolean usesOutput();

    /**
     * Gets a request HttpEntity.
     * 
     * @return The request HttpEntity.
     */
    public HttpEntity getBody() {
        return this.body;
    }

    /**
     * Flag of whether use input stream or not.
     * 
     * @return true if input stream is used.
     */
    protected abstract boolean usesInput();

}
