/*
 * Wraps a PreViewData object in result, which is read back only through getResult.
 */
package com.lorvoza.app.entity;

public class PreViewBean extends BaseBean {

    private int error_code;
    private String message;
    private PreViewData result;

    public PreViewData getResult() {
        return result;
    }
}
