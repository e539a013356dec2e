/*
 * Wraps a single string value with a getter and a setter.
 */
package com.lorvoza.app.jsbeen;

public class StorageItem2 {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
