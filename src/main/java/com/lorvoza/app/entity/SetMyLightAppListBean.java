/*
 * Wraps a response whose nested ResultBean carries an int flag and its own message string. That
 * message is separate from the outer message field, which has no getter.
 */
package com.lorvoza.app.entity;

public class SetMyLightAppListBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int flag;
        private String message;

        public int getFlag() {
            return flag;
        }

        public String getMessage() {
            return message;
        }
    }
}
