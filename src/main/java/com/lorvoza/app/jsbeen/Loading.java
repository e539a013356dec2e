/*
 * Holds one content string, with a getter and a setter.
 */
package com.lorvoza.app.jsbeen;

public class Loading {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
