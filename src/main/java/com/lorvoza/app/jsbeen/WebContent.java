/*
 * Holds four read-only strings, url, thumbImage, title and desc, exposed only through getters;
 * unset ones read as null.
 */
package com.lorvoza.app.jsbeen;

public class WebContent {

    private String url;
    private String thumbImage;
    private String title;
    private String desc;

    public String getUrl() {
        return url;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
