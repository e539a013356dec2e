/*
 * Holds one int type, read through getType, which is 0 when unset.
 */
package com.lorvoza.app.jsbeen;

public class Screen {

    private int type;

    public int getType() {
        return type;
    }
}
