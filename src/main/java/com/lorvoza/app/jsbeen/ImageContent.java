/*
 * Holds one url string, exposed only through a getter.
 */
package com.lorvoza.app.jsbeen;

public class ImageContent {

    private String url;

    public String getUrl() {
        return url;
    }
}
