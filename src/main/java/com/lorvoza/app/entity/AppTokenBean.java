/*
 * Wraps an AppTokenItem result; setResult lets callers replace it or build it in code.
 */
package com.lorvoza.app.entity;

public class AppTokenBean extends BaseBean {

    private int error_code;
    private String message;
    private AppTokenItem result;

    public AppTokenItem getResult() {
        return result;
    }

    public void setResult(AppTokenItem result) {
        this.result = result;
    }
}
