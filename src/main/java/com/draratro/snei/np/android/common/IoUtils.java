/*
 * Copies one stream into another and closes resources while ignoring close failures.
 */
package com.draratro.snei.np.android.common;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * Reads 4096 bytes at a time until read returns -1 and returns the byte total; neither stream
     * is flushed or closed.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        int size;
        long len = 0;
        byte[] buffer = new byte[4096];
        while (-1 != (size = in.read(buffer))) {
            out.write(buffer, 0, size);
            len += size;
        }
        return len;
    }

    /**
     * Null is ignored and an IOException is swallowed; runtime exceptions still propagate.
     */
    public static void closeQuietly(Closeable toClose) {
        try {
            if (toClose != null)
                toClose.close();
        } catch (IOException e) {
        }
    }
}
