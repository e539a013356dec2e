/*
 * Base of the result beans: err and msg are protected, so subclasses such as RecordBean share
 * them.
 */
package com.lorvoza.app.jsbeen.result;

public class ResultBean {

    protected int err;
    protected String msg;

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
