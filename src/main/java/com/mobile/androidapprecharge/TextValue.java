/*
 * Mutable holder for a single string, set and read through accessors.
 */
package com.mobile.androidapprecharge;

public class TextValue {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
