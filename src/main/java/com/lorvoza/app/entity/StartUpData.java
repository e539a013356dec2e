package com.lorvoza.app.entity;

/**
 * One start-up switch: show is the value stored for it (2 = festival tab bar).
 */
public class StartUpData {
    private int show;

    public int getShow() {
        return show;
    }
}
