/*
 * Scan result holding a success flag and the scanned code string, both set only through setters.
 */
package com.lorvoza.app.jsbeen.result;

public class ScanData {

    private boolean success;
    private String code;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
