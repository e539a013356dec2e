/*
 * Holds a keyword list, a btnText string and int page and range values, all read-only, in a class
 * that implements Serializable.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;
import java.util.List;

public class ChooseLocationBean implements Serializable {

    private List<String> keywords;
    private String btnText;
    private int page;
    private int range;

    public List<String> getKeywords() {
        return keywords;
    }

    public String getBtnText() {
        return btnText;
    }

    public int getPage() {
        return page;
    }

    public int getRange() {
        return range;
    }
}
