/*
 * Holds one content string, exposed only through a getter.
 */
package com.lorvoza.app.jsbeen;

public class DevicePrintContentBean {

    private String content;

    public String getContent() {
        return content;
    }
}
