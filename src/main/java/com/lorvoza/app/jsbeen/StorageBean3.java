/*
 * Extends ResultBean with a res field that holds a StorageItem3, which wraps a DeviceInfo value.
 */
package com.lorvoza.app.jsbeen;

import com.lorvoza.app.jsbeen.result.ResultBean;

public class StorageBean3 extends ResultBean {

    private StorageItem3 res;

    public StorageItem3 getRes() {
        return res;
    }

    public void setRes(StorageItem3 res) {
        this.res = res;
    }
}
