/*
 * Extends ResultBean with a res field that holds a StorageItemUserInfo, which wraps a
 * LightUserInfoItem value.
 */
package com.lorvoza.app.jsbeen;

import com.lorvoza.app.jsbeen.result.ResultBean;

public class StorageBeanUserInfo extends ResultBean {

    private StorageItemUserInfo res;

    public StorageItemUserInfo getRes() {
        return res;
    }

    public void setRes(StorageItemUserInfo res) {
        this.res = res;
    }
}
