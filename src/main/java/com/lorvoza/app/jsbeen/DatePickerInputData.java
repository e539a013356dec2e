/*
 * Holds the input for a date picker: an int type, a list of EasyChoseIcon buttons, min, max, start
 * and end as strings, and a list of week item strings. Every field is a plain getter and setter
 * pair with no parsing or checking. The date strings therefore keep whatever format the sender
 * used, and empty lists or nulls pass through unchanged.
 */
package com.lorvoza.app.jsbeen;

import java.util.List;

public class DatePickerInputData {

    private int type;
    private List<EasyChoseIcon> btnitems;
    private String min;
    private String max;
    private String start;
    private String end;
    private List<String> weekitems;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<EasyChoseIcon> getBtnitems() {
        return btnitems;
    }

    public void setBtnitems(List<EasyChoseIcon> btnitems) {
        this.btnitems = btnitems;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public List<String> getWeekitems() {
        return weekitems;
    }

    public void setWeekitems(List<String> weekitems) {
        this.weekitems = weekitems;
    }
}
