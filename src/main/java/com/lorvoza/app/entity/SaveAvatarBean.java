/*
 * Wraps a response whose result is a ResultBean that holds one int, data, read through getData.
 */
package com.lorvoza.app.entity;

public class SaveAvatarBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int data;

        public int getData() {
            return data;
        }
    }
}
