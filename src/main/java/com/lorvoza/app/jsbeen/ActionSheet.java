/*
 * Holds a list of strings, items, with a getter and a setter and nothing else.
 */
package com.lorvoza.app.jsbeen;

import java.util.List;

public class ActionSheet {

    private List<String> items;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
