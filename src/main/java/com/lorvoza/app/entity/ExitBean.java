/*
 * Wraps a reply whose result is a single ExitItem.
 */
package com.lorvoza.app.entity;

public class ExitBean extends BaseBean {

    private int error_code;
    private String message;
    private ExitItem result;

    public ExitItem getResult() {
        return result;
    }
}
