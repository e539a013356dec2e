/*
 * Wraps one LightUserInfoItem as value, the shape StorageBeanUserInfo places under res.
 */
package com.lorvoza.app.jsbeen;

import com.lorvoza.app.entity.LightUserInfoItem;

public class StorageItemUserInfo {

    private LightUserInfoItem value;

    public LightUserInfoItem getValue() {
        return value;
    }

    public void setValue(LightUserInfoItem value) {
        this.value = value;
    }
}
