/*
 * ResultBean whose res holds an int errorcode and a data object; the nested ErrorCodeData declares
 * nothing, and specific payloads extend it, as PlayErrorCodeBean does.
 */
package com.lorvoza.app.jsbeen.result;

public class ErrorCodeBean extends ResultBean{
    private ErrorCodeRes res;

    public ErrorCodeRes getRes() {
        return res;
    }

    public void setRes(ErrorCodeRes res) {
        this.res = res;
    }

    public static class ErrorCodeRes{

        private ErrorCodeData data;
        private int errorcode;

        public int getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(int errorcode) {
            this.errorcode = errorcode;
        }

        public ErrorCodeData getData() {
            return data;
        }

        public void setData(ErrorCodeData data) {
            this.data = data;
        }

        /**
         * Empty base type; a data field typed as ErrorCodeData can hold a subclass such as
         * PlayErrorCodeBean, but its playState is reachable only after a cast.
         */
        public static class ErrorCodeData{

        }
    }
}
