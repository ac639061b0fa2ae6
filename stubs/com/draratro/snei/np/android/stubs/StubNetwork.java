/*
 * Stand-in for the network between the app and its outside servers (not a product file): one
 * HTTP server on 127.0.0.1 that every http and https request of this JVM reaches, whatever host it
 * names. Plain http goes to it through the default ProxySelector; https is sent as plain http
 * through the same proxy by an https URL handler. The app's code is not changed: each stand-in
 * serves the path prefixes it owns, and the Host header still names the host the app asked for.
 */
package com.draratro.snei.np.android.stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.List;

public final class StubNetwork {

    /**
     * The JVM takes one URL handler factory only, and Robolectric may load this class more than
     * once, so the one server is kept in the system properties, where every class loader finds it.
     */
    private static final String SERVER_KEY = "stubs.network.server";

    private StubNetwork() {
    }

    /** Starts the server and points the JVM's http and https at it, once per JVM. */
    public static synchronized HttpServer server() {
        HttpServer server = (HttpServer) System.getProperties().get(SERVER_KEY);
        if (server != null) {
            return server;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.start();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                boolean local = "127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost());
                return Collections.singletonList(local ? Proxy.NO_PROXY : proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
            }
        } : null);
        System.getProperties().put(SERVER_KEY, server);
        return server;
    }

    /** Serves every request whose path starts with the prefix, replacing an earlier handler. */
    public static void route(String pathPrefix, HttpHandler handler) {
        HttpServer server = server();
        try {
            server.removeContext(pathPrefix);
        } catch (IllegalArgumentException e) {
            // no handler yet
        }
        server.createContext(pathPrefix, handler);
    }
}
