package com.draratro.snei.np.android.common.net.http;

/**
 * One HTTP header: a name and its raw value.
 */
public class Header {
    private final String name;
    private final String value;

    /**
     * Constructor of the class Header.
     * 
     * @param name Name of the header.
     * @param value Value of the header.
     */
    public Header(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Gets the name of the header.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the value of the header.
     */
    public String getValue() {
        return this.value;
    }
}
