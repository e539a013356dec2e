/*
 * Wraps a SlinkData object in result, exposed through getResult.
 */
package com.lorvoza.app.entity;

public class SlinkBean extends BaseBean {

    private int error_code;
    private String message;
    private SlinkData result;

    public SlinkData getResult() {
        return result;
    }
}
