/*
 * Holds one int index with a getter and a setter; it is 0 when unset.
 */
package com.lorvoza.app.jsbeen.result;

public class JsSinglePickerData {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
