/*
 * Holds five read-only strings: thumbImage, title, desc, url and userName. With no setters or
 * constructor, values can only arrive by filling the private fields directly.
 */
package com.lorvoza.app.jsbeen;

public class MiniAppContent {

    private String thumbImage;
    private String title;
    private String desc;
    private String url;
    private String userName;

    public String getThumbImage() {
        return thumbImage;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }
}
