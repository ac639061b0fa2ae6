package com.draratro.snei.np.android.common.net.http.entity;

import com.draratro.snei.np.android.common.net.http.HttpEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body held in memory. Every getContent call returns a new stream over the same bytes.
 */
public class ByteArrayEntity extends HttpEntity {
    private final byte[] content;

    /**
     * Constructor of the class ByteArrayEntity.
     * 
     * @param content The body bytes; they are not copied.
     */
    public ByteArrayEntity(final byte[] content) {
        this.content = content;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        out.write(this.content);
        out.flush();
    }

    @Override
    public long getContentLength() {
        return this.content.length;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(this.content);
    }
}
