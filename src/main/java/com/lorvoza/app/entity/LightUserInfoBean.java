/*
 * Wraps a reply exposing its code, message and a LightUserInfoItem result.
 */
package com.lorvoza.app.entity;

public class LightUserInfoBean extends BaseBean {
    private int error_code;
    private String message;
    private LightUserInfoItem result;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public LightUserInfoItem getResult() {
        return result;
    }
}
