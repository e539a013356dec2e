/*
 * Holds an int btnid with start and end strings, each with a getter and a setter. No check ties
 * start to end or btnid to any button.
 */
package com.lorvoza.app.jsbeen.result;

public class DatePickerData {

    private int btnid;
    private String start;
    private String end;

    public int getBtnid() {
        return btnid;
    }

    public void setBtnid(int btnid) {
        this.btnid = btnid;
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
}
