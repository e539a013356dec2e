package com.lorvoza.app.jsbeen;

/**
 * A page's storage.* request: the key, its slot and the value.
 */
public class StorageItem {
    private String key;
    private String slot;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
