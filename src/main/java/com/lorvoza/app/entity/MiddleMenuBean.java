/*
 * Read-only menu entry with an int type, a title and a params string whose format the class does
 * not parse.
 */
package com.lorvoza.app.entity;

public class MiddleMenuBean {

    private int type;
    private String params;
    private String title;

    public int getType() {
        return type;
    }

    public String getParams() {
        return params;
    }

    public String getTitle() {
        return title;
    }
}
