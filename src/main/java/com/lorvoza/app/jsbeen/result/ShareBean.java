/*
 * ResultBean subclass whose res field holds a ShareData error code object.
 */
package com.lorvoza.app.jsbeen.result;

public class ShareBean extends ResultBean {
    private ShareData res;

    public ShareData getRes() {
        return res;
    }

    public void setRes(ShareData res) {
        this.res = res;
    }
}
