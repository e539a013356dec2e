/*
 * Reports a blacklist check. Its result carries the boolean in_black_list together with the uuid
 * it refers to, and error_code is read through its own getter.
 */
package com.lorvoza.app.entity;

public class UuidBlacklistBean extends BaseBean {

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

        private boolean in_black_list;
        private String uuid;

        public boolean isIn_black_list() {
            return in_black_list;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
