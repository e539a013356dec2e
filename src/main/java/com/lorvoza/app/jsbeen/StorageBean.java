/*
 * Extends ResultBean with a res field that holds one StorageItem, with a getter and a setter.
 */
package com.lorvoza.app.jsbeen;

import com.lorvoza.app.jsbeen.result.ResultBean;

public class StorageBean extends ResultBean {

    private StorageItem res;

    public StorageItem getRes() {
        return res;
    }

    public void setRes(StorageItem res) {
        this.res = res;
    }
}
