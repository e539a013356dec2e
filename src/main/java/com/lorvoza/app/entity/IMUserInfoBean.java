/*
 * Wraps a reply whose result is a list of IMUserInfoItem entries.
 */
package com.lorvoza.app.entity;

import java.util.List;

public class IMUserInfoBean extends BaseBean {

    private int error_code;
    private String message;
    private List<IMUserInfoItem> result;

    public List<IMUserInfoItem> getResult() {
        return result;
    }
}
