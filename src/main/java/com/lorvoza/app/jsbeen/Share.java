/*
 * Holds four read-only strings: content, url, thumbImage and title. Unset values read back as
 * null.
 */
package com.lorvoza.app.jsbeen;

public class Share {

    private String content;
    private String url;
    private String thumbImage;
    private String title;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getTitle() {
        return title;
    }
}
