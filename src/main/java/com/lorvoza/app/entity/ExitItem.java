/*
 * An item holding an int result code, which is 0 until it is set.
 */
package com.lorvoza.app.entity;

public class ExitItem extends BaseItem{

    int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
