package com.draratro.snei.np.android.harness;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The device's part of the analytics library's connections (its RequestHandler.requestConnect):
 * Android's HttpURLConnection lets the library POST its hits without setDoOutput(true), and its
 * https connection is Android's own class; the JDK's refuses the one and lacks the other. Here
 * each connection is opened as Android's does, through the JVM's handlers (StubNetwork).
 */
@Implements(className = "com.adobe.mobile.RequestHandler", isInAndroidSdk = false)
public class ShadowRequestHandler {

    @Implementation
    protected static HttpURLConnection requestConnect(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        return connection;
    }
}
