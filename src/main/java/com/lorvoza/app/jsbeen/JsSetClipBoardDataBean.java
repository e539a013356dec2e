/*
 * Single read-only data string; without a setter it stays null unless reflection fills it.
 */
package com.lorvoza.app.jsbeen;

public class JsSetClipBoardDataBean {

    private String data;

    public String getData() {
        return data;
    }
}
