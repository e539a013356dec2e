/*
 * Holds a type string, a content string and a long duration, each with a getter and a setter. The
 * duration unit and the accepted type values are not fixed here.
 */
package com.lorvoza.app.jsbeen;

public class ToastBean {

    private String type;
    private String content;
    private long duration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
