package com.draratro.snei.np.android.common.net.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps headers in insertion order and allows duplicate names. Lookups by name ignore case.
 */
public abstract class HttpHeaders {
    private final List headers = new ArrayList();

    /**
     * Gets a header matched a given name.
     * 
     * @param name Name of the header to be find.
     */
    public Header getHeader(final String name) {
        // Returns the first match, scanning from the front. getLastHeader scans from the back, so
        // with duplicates the two can return different headers.
        for (int i = 0, size = this.headers.size(); i < size; i++) {
            final Header header = (Header) this.headers.get(i);
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    /**
     * Gets all headers.
     * 
     * @return A List of headers.
     */
    public List getHeaders() {
        // Returns a new list on each call, so changing it leaves this object untouched; the Header
        // objects themselves are shared.
        return new ArrayList(this.headers);
    }

    /**
     * Adds a header.
     * 
     * @param header A header to be added.
     */
    public void addHeader(final Header header) {
        this.headers.add(header);
    }

    /**
     * Setups the header from passed parameters to {@link Header} and
     * adds it to header list.
     * 
     * @param name Name of a header.
     * @param value Value of a header.
     */
    public void addHeader(final String name, final String value) {
        this.headers.add(new Header(name, value));
    }

    /**
     * Adds date header.
     * 
     * @param name Name of a header.
     * @param value Value of a header.
     * @param date Time and date of GMT.
     */
    public void addDatedHeader(final String name, final String value, final long date) {
        // Stored as a DatedHeader, so both the raw string and the parsed time are kept.
        this.headers.add(new DatedHeader(name, value, date));
    }

    /**
     * Gets a header that found last from header list. This method finds headed up the header list.
     * 
     * @param name Name of a header to be get.
     * @return The last header.
     */
    public Header getLastHeader(final String name) {
        Header lastHeader = null;
        for (int index = this.headers.size() - 1; index >= 0; index--) {
            final Header header = (Header) this.headers.get(index);
            if ((header != null) && header.getName().equalsIgnoreCase(name)) {
                lastHeader = header;
                break;
            }
        }
        return lastHeader;
    }

    final void reset() {
    }
}
