/*
 * Wraps a reply whose result is a single DownLoadData object.
 */
package com.lorvoza.app.entity;

public class DownLoadBean extends BaseBean {

    private int error_code;
    private String message;
    private DownLoadData result;

    public DownLoadData getResult() {
        return result;
    }
}
