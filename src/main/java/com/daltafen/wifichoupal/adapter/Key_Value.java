package com.daltafen.wifichoupal.adapter;

/**
 * An id (key) and the name (value) shown for it.
 */
public class Key_Value {
    String key;
    String value;

    public Key_Value(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
