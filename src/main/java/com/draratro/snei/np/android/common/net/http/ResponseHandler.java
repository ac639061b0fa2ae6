package com.draratro.snei.np.android.common.net.http;

import java.io.IOException;

/**
 * Called once per execute, after the connection is closed. Its result is returned unchanged and
 * its IOException propagates.
 */
public interface ResponseHandler {
    /**
     * Handler of response.
     * 
     * @param response The response received from the server.
     * @return the result of handling the response
     * @throws IOException Fail to process the response.
     */
    Object handleResponse(HttpResponse response) throws IOException;
}
