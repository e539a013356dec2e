/*
 * Read-only root string; with no setter it is null unless filled by reflection.
 */
package com.lorvoza.app.jsbeen;

public class RecordJsBean {

    private String root;

    public String getRoot() {
        return root;
    }
}
