package com.draratro.snei.np.android.common.net.http;

/**
 * HttpClient builds it with a body fully read into memory, so the body can be read after the
 * connection has closed.
 */
public class HttpResponse extends HttpHeaders {
    private final int statusCode;
    private final String statusMessage;
    private final HttpEntity body;

    /**
     * Constructor of the class HttpResponse.
     * 
     * @param statusCode The status code.
     * @param statusMessage The Status message.
     * @param body The response body as {@link HttpEntity}.
     */
    HttpResponse(final int statusCode, final String statusMessage, final HttpEntity body) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.body = body;
    }

    /**
     * Gets a status code.
     * 
     * @return The status code.
     */
    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Gets the response body.
     * 
     * @return The response body.
     */
    public HttpEntity getBody() {
        return this.body;
    }
}
