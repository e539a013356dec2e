/*
 * Extends BaseData with two strings, short_link and message. Both are null until set, and there is
 * no logic beyond the plain accessors.
 */
package com.lorvoza.app.entity;

public class SlinkData extends BaseData {
    String short_link;
    String message;

    public String getShort_link() {
        return short_link;
    }

    public void setShort_link(String short_link) {
        this.short_link = short_link;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
