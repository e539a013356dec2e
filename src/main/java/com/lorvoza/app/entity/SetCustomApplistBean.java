/*
 * Wraps a response whose nested ResultBean holds a single int flag, the only value there with a
 * getter.
 */
package com.lorvoza.app.entity;

public class SetCustomApplistBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int flag;

        public int getFlag() {
            return flag;
        }
    }
}
