/*
 * Wraps a reply whose nested result carries a command and a command code, both strings; only
 * result is exposed.
 */
package com.lorvoza.app.entity;

public class CommendBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String command;
        private String command_code;

        public String getCommand() {
            return command;
        }

        public String getCommand_code() {
            return command_code;
        }
    }
}
