/*
 * Holds a url, an untyped data object and int orientation and type values, each with a getter and
 * a setter. Because data is declared as Object, callers must check or cast what getData returns
 * before using it.
 */
package com.lorvoza.app.jsbeen;

public class PushWindowBean {

    private String url;
    private Object data;
    private int orientation;
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
