/*
 * Holds read-only values: compression as a string, an int count, an ArrayList of item strings and
 * an int type.
 */
package com.lorvoza.app.jsbeen.result;

import java.util.ArrayList;

public class ChooseImageBean {

    private String compression;
    private int count;
    private ArrayList<String> items;
    private int type;

    public String getCompression() {
        return compression;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public int getType() {
        return type;
    }
}
