package com.draratro.snei.np.android.common.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of a request or response. A null content type is still passed on as the Content-Type value
 * by HttpRequest.applyTo. readEntityBytes refuses a content length above Integer.MAX_VALUE.
 */
public abstract class HttpEntity {
    private String contentType = null;

    /**
     * Gets content type of HttpEntity.
     * 
     * @return Content type of HttpEntity.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Writes HttpEntity data to OutputStream.
     * 
     * @param out Stream to be written.
     * @throws IOException
     */
    public abstract void writeTo(OutputStream out) throws IOException;

    /**
     * Sets content type of HttpEntity.
     * 
     * @param contentType Content type of HttpEntity to be set.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the length of the content.
     * 
     * @return The number of bytes of the content.
     */
    public abstract long getContentLength();

    /**
     * Returns a content stream.
     * 
     * @return A content stream. Null if it is not able to get content stream
     */
    public abstract InputStream getContent();

}
