/*
 * Wraps a reply whose result is a list of AccidItem entries.
 */
package com.lorvoza.app.entity;

import java.util.List;

public class AccidBean extends BaseBean {

    private int error_code;
    private String message;
    private List<AccidItem> result;

    public List<AccidItem> getResult() {
        return result;
    }
}
