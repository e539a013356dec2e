/*
 * Upload result with ResultBean's err and msg plus an untyped res; the nested DataBean holds one
 * string.
 */
package com.lorvoza.app.jsbeen.result;

public class UploadFileBean extends ResultBean {

    private Object res;

    public void setRes(Object res) {
        this.res = res;
    }

    public static class DataBean {

        private String data;

        public void setData(String data) {
            this.data = data;
        }
    }
}
