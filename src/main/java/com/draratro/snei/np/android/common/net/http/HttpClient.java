/*
 * Sends one HTTP or HTTPS request per call over HttpURLConnection and buffers the whole response
 * in memory. Each public execute call goes through executeRequest, which builds the connection in
 * createConnection, writes the body if there is one, confirms a status code with ensureResponse,
 * and copies status, body and headers into an HttpResponse. createConnection checks the protocol,
 * then runs configure for timeouts, redirects, user agent and the optional TLS setup, then applies
 * the request's own method and headers. The timeout, redirect and user-agent fields are read when
 * each connection is set up, so setter changes affect later requests only.
 */
package com.draratro.snei.np.android.common.net.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import com.draratro.snei.np.android.common.IoUtils;
import com.draratro.snei.np.android.common.Logger;

/**
 * HTTP client implementation using {@link HttpURLConnection}
 */
public class HttpClient {
    /**
     * Tag passed to every Logger call in this class, so all client log lines share one label.
     */
    private static final String LOG_LABEL = "NpHttp";
    private static final String[] SUPPORTED_PROTOCOLS = {"http", "https"};
    /**
     * Names whose values executeRequest tries to parse as dates. Matching is case-sensitive, so a
     * header reported as "date" is kept as plain text.
     */
    private static final String[] DATE_HEADER_NAMES = {"Date", "Last-Modified", "Expires"};

    /**
     * Both timeouts are in milliseconds: 60000 lets a connection wait up to 60 seconds to connect
     * and up to 60 seconds between reads.
     */
    private int connectTimeout = 60000;
    private int readTimeout = 60000;
    private String userAgent;
    private boolean useDefaultTls = false;
    /**
     * Copied from the JVM-wide default once, when the client is built; later changes to that
     * global setting don't reach this client.
     */
    private boolean followRedirects = HttpURLConnection.getFollowRedirects();

    private HttpClient(final String userAgent) {
        this.userAgent = userAgent;
    }

    public static HttpClient create(final String userAgent) {
        return new HttpClient(userAgent);
    }

    public void release() {
        // DO NOTHING
    }

    /**
     * The cast holds because createConnection only calls this after the protocol is confirmed as
     * http or https.
     */
    private static HttpURLConnection openConnection(final URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Closes whichever stream the response exposes, input or error, so the socket is released even
     * if reading stopped early. A failure to get a stream is swallowed so it can't replace an
     * error already in flight from executeRequest.
     */
    private static void closeConnection(final HttpURLConnection httpConnection) {
        if (httpConnection != null) {
            try {
                IoUtils.closeQuietly(HttpUtils.getInputOrErrorStream(httpConnection));
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Executes HTTP request and returns the response.
     */
    private HttpResponse executeRequest(final HttpRequest request) {
        request.reset();

        HttpURLConnection connection = null;
        try {
            try {
                connection = createConnection(request);
                // doOutput is set by the request's applyTo from usesOutput, so a body is sent only
                // for request types that enable output.
                if (connection.getDoOutput() && request.getBody() != null) {
                    final HttpEntity requestBody = request.getBody();
                    OutputStream outputStream = null;
                    try {
                        // getOutputStream opens the connection itself, so the body is written
                        // before connect() and before any response call.
                        outputStream = connection.getOutputStream();
                        requestBody.writeTo(outputStream);
                    } finally {
                        IoUtils.closeQuietly(outputStream);
                    }
                }

                connection.connect();
            } catch (IOException e) {
                Logger.verboseFormatted(LOG_LABEL, "Connection error. exception=%s, msg=%s",
                        e.getClass().getSimpleName(), e.getMessage());
                throw e;
            }
            ensureResponse(connection);

            final int statusCode = connection.getResponseCode();
            final String statusMessage = connection.getResponseMessage();
            // The whole body is read now, from the error stream when the status is an error, so
            // the response stays usable after the connection is closed.
            final HttpEntity responseBody = HttpUtils.readResponse(connection);
            HttpResponse response = new HttpResponse(statusCode, statusMessage, responseBody);

            // Add HTTP headers
            final Map<String, List<String>> headerMap = connection.getHeaderFields();
            for (Map.Entry<String, List<String>> e : headerMap.entrySet()) {
                final String headerName = e.getKey();
                // HttpURLConnection lists the status line under a null key; it is skipped because
                // it is not a header.
                if (headerName == null) {
                    continue;
                }

                boolean isDatedHeaderAdded = false;
                // Try to get date header
                if (isDateHeader(headerName)) {
                    // Returns -1 when the value is missing or can't be parsed as a date; otherwise
                    // it returns milliseconds since the epoch.
                    long headerDate = connection.getHeaderFieldDate(headerName, -1);
                    if (headerDate >= 0) {
                        // Date value exists
                        response.addDatedHeader(headerName, connection.getHeaderField(headerName), headerDate);
                        isDatedHeaderAdded = true;
                    }
                }

                if (!isDatedHeaderAdded) {
                    // Add headers as String
                    for (String value : e.getValue()) {
                        response.addHeader(headerName, value);
                    }
                }
            }

            response.reset();
            return response;

        } catch (IOException e) {
            // Rethrows the checked IOException unwrapped, so execute(HttpRequest) can raise an
            // IOException it doesn't declare; callers must catch Exception to intercept it.
            throw HttpClient.<RuntimeException>sneakyThrow(e);
        } finally {
            closeConnection(connection);
        }
    }

    /**
     * Executes HTTP request and handles the response by the handler
     */
    private Object handle(final HttpRequest request, final ResponseHandler handler) throws IOException {
        // The handler gets a response whose body is already buffered, so it can read the body
        // after the connection is closed.
        return handler.handleResponse(executeRequest(request));
    }

    /**
     * Sets configurations
     */
    private void configure(final HttpURLConnection connection) {
        connection.setConnectTimeout(getConnectTimeout());
        connection.setReadTimeout(getReadTimeout());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(getFollowRedirects());
        // With a null user agent, no User-Agent property is set here.
        if (userAgent != null) {
            connection.addRequestProperty("User-Agent", userAgent);
        }

        if (useDefaultTls && connection instanceof HttpsURLConnection) {
            try {
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sslContext.init(null, null, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

            } catch (RuntimeException e) {
                // Runtime failures propagate unchanged. Checked failures, such as a missing TLS
                // algorithm, are only logged, and the connection keeps the socket factory it
                // already had.
                throw e;
            } catch (Exception e) {
                Logger.verboseFormatted(LOG_LABEL, "Failed to setup socket factory");
            }
        }
    }

    /**
     * Returns {@code true} if protocol is HTTP or HTTPS.
     */
    private static boolean isSupportedProtocol(final String protocol) {
        boolean status = false;
        for (String p : SUPPORTED_PROTOCOLS) {
            if (p.equals(protocol)) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * Creates and returns {@link HttpURLConnection} that is described by request object
     */
    private HttpURLConnection createConnection(final HttpRequest request) throws IOException {
        URL url = null;
        // Create URL instance
        try {
            url = new URL(request.getUrl());
        } catch (MalformedURLException e) {
            Logger.verboseFormatted(LOG_LABEL, "URL is malformed. url=%s", request.getUrl());
            throw e;
        }

        // Check protocol
        final String protocol = url.getProtocol();
        if (!isSupportedProtocol(protocol)) {
            Logger.verboseFormatted(LOG_LABEL, "Protocol is not supported. protocol=%s", protocol);
            // This unchecked exception skips the IOException logging in executeRequest but still
            // passes through its finally block with a null connection.
            throw new IllegalArgumentException(protocol + " protocol is not supported.");
        }

        // Get connection
        final HttpURLConnection connection = openConnection(url);
        // Set connection configurations
        configure(connection);
        // Set request properties to connection
        request.applyTo(connection);

        return connection;
    }

    /**
     * Makes up to two attempts to read the status code. If the first attempt throws, a
     * non-negative code from the second attempt lets execution continue. A negative code or a
     * second exception rethrows the first exception.
     */
    private static void ensureResponse(final HttpURLConnection connection) throws IOException {
        int statusCode;
        try {
            statusCode = connection.getResponseCode();
        } catch (IOException e) {
            Logger.verboseFormatted(LOG_LABEL, "An error has occurred in the first step. (exception=%s, msg=%s)",
                    e.getClass().getSimpleName(), e.getMessage());
            try {
                statusCode = connection.getResponseCode();
                if (statusCode < 0) {
                    Logger.verboseFormatted(LOG_LABEL,
                            "Failed to recovery, throw the first step's exception. (statusCode=%d)", statusCode);
                    // Caught by the catch below, which logs a recovery error and rethrows this
                    // same first exception.
                    throw e;
                }

            } catch (Throwable e2) {
                Logger.verboseFormatted(LOG_LABEL, "An error has occurred in the recovery step. (exception=%s, msg=%s)",
                        e2.getClass().getSimpleName(), e2.getMessage());

                Logger.verboseFormatted(LOG_LABEL,
                        "Failed to recovery, throw the first step's exception.");
                throw e;
            }
        }
    }

    private static boolean isDateHeader(final String headerName) {
        boolean status = false;
        for (final String dateHeaderName : DATE_HEADER_NAMES) {
            if (dateHeaderName.equals(headerName)) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * Returns connection timeout.
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Executes a request and returns the response.
     */
    public HttpResponse execute(final HttpRequest request) {
        Logger.infoFormatted(LOG_LABEL, "Enter. url=%s", request.getUrl());
        final HttpResponse response = executeRequest(request);
        // response can't be null here because executeRequest either returns one or throws.
        Logger.infoFormatted(LOG_LABEL, "Leave. statusCode=%d, url=%s", response.getStatusCode(), request.getUrl());
        return response;
    }

    /**
     * Executes a request and returns the result
     * from the response handler.
     */
    public Object execute(final HttpRequest request, final ResponseHandler handler) throws IOException {
        Logger.infoFormatted(LOG_LABEL, "Enter. url=%s", request.getUrl());
        final Object result = handle(request, handler);
        // No status code is logged here because only the handler's result is available.
        Logger.infoFormatted(LOG_LABEL, "Leave. url=%s", request.getUrl());
        return result;
    }

    /**
     * Sets connection timeout and read timeout.
     *
     * @param timeout connection timeout in milliseconds
     */
    public void setTimeout(int timeout) {
        // Applies the same milliseconds to both the connect and read timeouts; HttpURLConnection
        // treats 0 as no timeout.
        this.connectTimeout = timeout;
        this.readTimeout = timeout;
    }

    /**
     * Sets connection timeout and read timeout.
     *
     * @param connectTimeout connection timeout in milliseconds
     * @param readTimeout read timeout in milliseconds
     */
    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Set whether HTTP request will follow redirect automatically.
     *
     * @param followRedirects if true, HTTP request will follow redirect automatically
     */
    public void setFollowRedirects(boolean followRedirects) {
        // Takes effect on connections created after this call, through configure.
        this.followRedirects = followRedirects;
    }

    /**
     * Returns read timeout.
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Determines whether HTTP request will follow redirect automatically.
     */
    public boolean getFollowRedirects() {
        return followRedirects;
    }

    /**
     * Rethrows the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
