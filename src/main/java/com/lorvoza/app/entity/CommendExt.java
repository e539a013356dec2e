/*
 * A data object with a single display string, extending BaseData.
 */
package com.lorvoza.app.entity;

public class CommendExt extends BaseData{

    String display;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
