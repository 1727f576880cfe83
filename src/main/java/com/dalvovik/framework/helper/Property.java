package com.dalvovik.framework.helper;

/**
 * A name/value pair read from a configuration element.
 */
public class Property {

    private String name = null;

    private String value = null;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
