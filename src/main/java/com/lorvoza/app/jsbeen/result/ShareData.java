/*
 * Serializable share result whose errorcode starts at -1, so an unset instance differs from one
 * set to 0.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;

public class ShareData implements Serializable{
    int errorcode = -1;// 分享结果错误码

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }
}
