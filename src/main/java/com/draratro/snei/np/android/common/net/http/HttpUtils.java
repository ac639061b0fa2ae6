package com.draratro.snei.np.android.common.net.http;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.draratro.snei.np.android.common.IoUtils;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.net.http.entity.ByteArrayEntity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    public HttpUtils() {
    }

    /**
     * Reads the entire body into memory, including error bodies for 4xx and 5xx. The content type
     * may be null.
     */
    public static HttpEntity readResponse(final HttpURLConnection connection) throws IOException {
        final InputStream inputOrErrorStream = getInputOrErrorStream(connection);
        final byte[] responseBytes = readAllBytes(inputOrErrorStream);
        final HttpEntity entity = new ByteArrayEntity(responseBytes);
        entity.setContentType(connection.getContentType());
        return entity;
    }

    /**
     * Constructs basic authorization header with the given credentials.
     */
    public static Header basicAuth(final String username, final String password) {
        // Convert to base64 encoded value
        final String encodedBasicAuth = Base64.encodeToString(
                String.format("%s:%s", username, password).getBytes(Charset.defaultCharset()), Base64.NO_WRAP);
        // NO_WRAP keeps the Base64 on one line, since a line break would end the header. Example:
        // "a" and "b" give "Basic YTpi".
        return new Header("Authorization", "Basic " + encodedBasicAuth);
    }

    /**
     * Read string value from InputStream.
     */
    public static String readString(final InputStream inputStream, String charset) throws IOException {
        BufferedReader bufferedReader = null;
        try {
            if (TextUtils.isEmpty(charset)) {
                // Used when charset is null or empty.
                charset = "ISO-8859-1";
            }
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset));

            final StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Every line gets "\n", including the last. CRLF becomes LF and a trailing newline
                // is always present, so "a\r\nb" becomes "a\nb\n". An empty stream gives "".
                stringBuilder.append(line).append("\n");
            }

            return stringBuilder.toString();
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }
    }

    /**
     * Encodes name-value pairs into a query string.
     * 
     * @param queryList list of name-value pairs, not encoded.
     * @param charset charset name of query, not encoded.
     * @return raw data string.
     */
    public static String encodeForm(List queryList, final String charset) throws UnsupportedEncodingException {
        final StringBuilder rawData = new StringBuilder();

        // Pair order is kept, and URLEncoder turns spaces into "+". Example: [("q","a b"), ("x",
        // null)] gives "q=a+b&x=". An empty list gives "".
        for (Pair queryPair : (List<Pair>) queryList) {
            final String key = URLEncoder.encode((String) queryPair.first, charset);
            String value;
            if (queryPair.second == null) {
                value = "";
            } else {
                value = URLEncoder.encode((String) queryPair.second, charset);
            }
            if (rawData.length() > 0) {
                rawData.append("&");
            }

            rawData.append(key);
            rawData.append("=");
            rawData.append(value);
        }
        return rawData.toString();
    }

    /**
     * Reads all bytes from a HttpEntity and stores them in a byte array.
     * 
     * @param dataEntity The HttpEntity to read.
     * @return A byte array of the HttpEntity to read.
     */
    public static byte[] readEntityBytes(final HttpEntity dataEntity) {
        try {
            if (dataEntity == null) {
                throw new IOException();
            }
            // Byte arrays are int-indexed. An unknown length of -1 passes this check.
            if (dataEntity.getContentLength() > Integer.MAX_VALUE) {
                throw new IOException("HTTP entity too large to be buffered in memory");
            }
            InputStream instream = dataEntity.getContent();
            if (instream == null) {
                throw new IOException();
            }
            return readAllBytes(instream);
        } catch (IOException e) {
            // The IOException leaves undeclared, so callers receive it without a throws clause.
            throw HttpUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Reads all bytes from an InputStream and stores them in a byte array.
     */
    public static byte[] readAllBytes(final InputStream inputStream) throws IOException {
        try {
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            IoUtils.copy(inputStream, outputStream);
            return outputStream.toByteArray();
        } finally {
            // The stream is closed even when copying fails.
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Input stream is not available when HTTP statusCode is 400, 500 ...
     */
    public static InputStream getInputOrErrorStream(HttpURLConnection httpConnection) throws IOException {
        InputStream stream;

        // getInputStream throws for status 400 and above, and the error stream then carries the
        // server's body. If there is no error stream, the original exception is rethrown.
        try {
            stream = httpConnection.getInputStream();
        } catch (IOException e) {
            stream = httpConnection.getErrorStream();
            if (stream != null) {
                Logger.verboseFormatted("NpHttp",
                        "Due to input stream is not available, use error stream instead.");
            } else {
                throw e;
            }
        }

        return stream;
    }

    /**
     * Reads all bytes from a HttpEntity and return a String of the byte array.
     * 
     * @throws IOException if fail to create string, or fail to get content stream
     */
    public static String readEntityString(final HttpEntity dataEntity) throws IOException {
        // Falls back to ISO-8859-1 when the content type names no charset.
        return HttpUtils.readString(dataEntity.getContent(), HttpUtils.getCharset(dataEntity));
    }

    /**
     * Returns a character set from an HTTP entity.
     * 
     * @return A character set specified in the HTTP entity. Null if no character set
     *         was specified, or the content type of the HTTP entity was null.
     */
    public static String getCharset(final HttpEntity dataEntity) {
        if (dataEntity != null) {
            final String contentType = dataEntity.getContentType();
            if (contentType != null) {
                // Example: "text/html; charset=\"UTF-8\"" yields UTF-8. "charset=" with no value
                // yields an empty string, which readString treats as no charset.
                final Matcher charsetMatcher = Pattern.compile("charset\\s*=\\s*\"?([^\\s;\"]*)",
                        Pattern.CASE_INSENSITIVE).matcher(contentType);
                if (charsetMatcher.find() && charsetMatcher.groupCount() > 0) {
                    return charsetMatcher.group(1);
                }
            }
        }
        return null;
    }

    /**
     * Rethrows the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
