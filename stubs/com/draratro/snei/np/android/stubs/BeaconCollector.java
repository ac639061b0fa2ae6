/*
 * Stand-in for the analytics beacon collector (not a product file):
 * GET http://beacon.<env>.analytics.example/beacon/collect?<query>. It keeps each query it received,
 * in order, and answers 200 with no body. It is also the analytics library's tracking server
 * (POST https://metrics.analytics.example/b/ss/<report suite>/...): it keeps each hit's form body, in
 * order, and answers 200 with no body, which the library takes as sent.
 */
package com.draratro.snei.np.android.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BeaconCollector {

    /** The raw queries received, oldest first. */
    public final List<String> queries = new CopyOnWriteArrayList<>();

    /** The analytics library's hits (form bodies), oldest first. */
    public final List<String> hits = new CopyOnWriteArrayList<>();

    public BeaconCollector() {
        StubNetwork.route("/beacon/collect", this::handle);
        StubNetwork.route("/b/ss/", this::handleHit);
    }

    private void handle(HttpExchange exchange) throws IOException {
        queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private void handleHit(HttpExchange exchange) throws IOException {
        hits.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
