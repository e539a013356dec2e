/*
 * Extends ResultBean with a res field whose nested ClipboardDataRes holds one data string; both
 * values can only be set.
 */
package com.lorvoza.app.jsbeen.result;

public class ClipboardDataBean extends ResultBean {

    private ClipboardDataRes res;

    public void setRes(ClipboardDataRes res) {
        this.res = res;
    }

    public static class ClipboardDataRes {

        private String data;

        public void setData(String data) {
            this.data = data;
        }
    }
}
