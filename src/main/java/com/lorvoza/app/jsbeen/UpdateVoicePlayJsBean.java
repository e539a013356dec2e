/*
 * Read-only int type; with no setter it keeps its default of 0 unless reflection sets it.
 */
package com.lorvoza.app.jsbeen;

public class UpdateVoicePlayJsBean {

    private int type;

    public int getType() {
        return type;
    }

}
