/*
 * Carries error_code and a ResultBean whose single boolean, need_update, is read through
 * isNeed_update; message has no getter.
 */
package com.lorvoza.app.entity;

public class UuidNeedUpdateBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public int getError_code() {
        return error_code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private boolean need_update;

        public boolean isNeed_update() {
            return need_update;
        }
    }
}
