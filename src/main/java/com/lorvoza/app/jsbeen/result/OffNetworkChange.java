/*
 * Holds one success flag, false until setSuccess sets it.
 */
package com.lorvoza.app.jsbeen.result;

public class OffNetworkChange {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
