/*
 * Stand-in for a document server (not a product file): the version-info server
 * (update.….example/versioninfo.xml) or the whitelist server (whitelist.….example/whitelist.xml).
 * It serves the document it is given at its path, whatever the query, and answers 404 while it has
 * none. It keeps the queries it received, so a test can see what the app asked for.
 */
package com.draratro.snei.np.android.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DocumentServer {

    public final String path;

    public final List<String> queries = new CopyOnWriteArrayList<>();

    private volatile String document;

    private volatile int status = 200;

    /** Serves the path (for example "/versioninfo.xml") from now on. */
    public DocumentServer(String path) {
        this.path = path;
        StubNetwork.route(path, this::handle);
    }

    /** The document to serve; null answers 404. */
    public DocumentServer setDocument(String document) {
        this.document = document;
        return this;
    }

    /** The status to answer with while a document is set (200 unless told). */
    public DocumentServer setStatus(int status) {
        this.status = status;
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
        String body = document;
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
