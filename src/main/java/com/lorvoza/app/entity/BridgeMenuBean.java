/*
 * Read-only title and URL pair for a menu entry.
 */
package com.lorvoza.app.entity;

public class BridgeMenuBean {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
