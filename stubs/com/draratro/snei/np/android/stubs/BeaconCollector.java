/*
 * Stand-in for the analytics beacon collector (not a product file):
 * GET http://beacon.<env>.analytics.example/beacon/collect?<query>. It keeps each query it received,
 * in order, and answers 200 with no body.
 */
package com.draratro.snei.np.android.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BeaconCollector {

    /** The raw queries received, oldest first. */
    public final List<String> queries = new CopyOnWriteArrayList<>();

    public BeaconCollector() {
        StubNetwork.route("/beacon/collect", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
