/*
 * Holds a selection request: a title, an int multiple value, an options array, a seleted index
 * array and an int limit.
 */
package com.lorvoza.app.jsbeen;

public class SelectBean {

    private String title;
    private int multiple;
    private String[] options;
    private int[] seleted;
    private int limit;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    /**
     * Returns the array itself rather than a copy, so changes the caller makes also change this
     * bean; setSeleted and the options pair behave the same way.
     */
    public int[] getSeleted() {
        return seleted;
    }

    public void setSeleted(int[] seleted) {
        this.seleted = seleted;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
