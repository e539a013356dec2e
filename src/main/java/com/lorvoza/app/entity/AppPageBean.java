/*
 * Wraps a reply carrying a list of AppPageItem entries; unlike most sibling beans, it also exposes
 * error_code.
 */
package com.lorvoza.app.entity;

import java.util.List;

public class AppPageBean extends BaseBean {

    private int error_code;
    private String message;
    private List<AppPageItem> result;

    public int getError_code() {
        return error_code;
    }

    public List<AppPageItem> getResult() {
        return result;
    }
}
