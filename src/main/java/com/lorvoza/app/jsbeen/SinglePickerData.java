package com.lorvoza.app.jsbeen;

import java.util.List;

/**
 * Holds a title, a list of item strings and an int selected, each with a getter and a setter.
 * Nothing checks selected against the list size, so it may point past the items.
 */
public class SinglePickerData {

    private String title;
    private List<String> items;
    private int selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
