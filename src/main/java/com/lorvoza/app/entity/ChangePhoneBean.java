/*
 * Wraps a reply whose nested result carries an int data and its own message, while the outer code
 * and message have no getters.
 */
package com.lorvoza.app.entity;

public class ChangePhoneBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int data;
        private String message;

        public int getData() {
            return data;
        }

        public String getMessage() {
            return message;
        }
    }
}
