/*
 * Wraps a reply with a readable outer code and message and a nested Result. That Result carries an
 * accid, a token and two int values, can_talk and is_login.
 */
package com.lorvoza.app.entity;

public class ImInfoBean extends BaseBean {
    private int error_code;
    private String message;
    private ImInfoBean.Result result;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public ImInfoBean.Result getResult() {
        return result;
    }

    /**
     * Its fields have no setters, so only reflection-based parsing fills them.
     */
    public static class Result {
        private String accid;
        private String token;
        private int can_talk;
        private int is_login;

        public String getAccid() {
            return accid;
        }

        public String getToken() {
            return token;
        }

        public int getCan_talk() {
            return can_talk;
        }

        public int getIs_login() {
            return is_login;
        }
    }
}
