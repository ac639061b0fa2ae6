package com.draratro.snei.np.android.common.net.http;

/**
 * HttpClient fills timestamp in epoch milliseconds from getHeaderFieldDate.
 */
class DatedHeader extends Header {
    // Content-time and date of GMT / (date from Jan 1, 1970).
    private final long timestamp;

    /**
     * Constructor of the class DatedHeader.
     */
    public DatedHeader(String name, String value, long timestamp) {
        super(name, value);
        this.timestamp = timestamp;
    }
}
