/*
 * Wraps one DeviceInfo object as value, the shape StorageBean3 places under res.
 */
package com.lorvoza.app.jsbeen;

import com.lorvoza.app.jsbeen.result.DeviceInfo;

public class StorageItem3 {

    private DeviceInfo value;

    public DeviceInfo getValue() {
        return value;
    }

    public void setValue(DeviceInfo value) {
        this.value = value;
    }
}
