/*
 * Holds one int index, which can be set but not read.
 */
package com.lorvoza.app.jsbeen.result;

public class ActionSheetItem {

    private int index;

    public void setIndex(int index) {
        this.index = index;
    }
}
