/*
 * An item that carries a single message string and extends BaseItem.
 */
package com.lorvoza.app.entity;

public class CommendCallBackItem extends BaseItem {

    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
