/*
 * Extends BaseBean with a single recorded flag, which stays false until setRecorded is called.
 */
package com.lorvoza.app.entity;

public class SimpleData extends BaseBean {
    boolean recorded;

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }
}
