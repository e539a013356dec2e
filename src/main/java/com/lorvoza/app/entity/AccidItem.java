/*
 * Read-only pair of an accid string and an int can_talk value, filled without setters.
 */
package com.lorvoza.app.entity;

public class AccidItem {

    private String accid;
    private int can_talk;

    public String getAccid() {
        return accid;
    }

    public int getCan_talk() {
        return can_talk;
    }
}
