/*
 * An item holding one int version number, which is 0 until it is set.
 */
package com.lorvoza.app.entity;

public class ContractsVersionItem extends BaseItem{

    int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
