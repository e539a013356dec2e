/*
 * Extends ResultBean with a res field that holds a StorageItem2, whose only content is a string
 * value.
 */
package com.lorvoza.app.jsbeen;

import com.lorvoza.app.jsbeen.result.ResultBean;

public class StorageBean2 extends ResultBean {

    private StorageItem2 res;

    public StorageItem2 getRes() {
        return res;
    }

    public void setRes(StorageItem2 res) {
        this.res = res;
    }
}
