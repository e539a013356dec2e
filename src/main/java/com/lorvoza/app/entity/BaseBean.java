package com.lorvoza.app.entity;

/**
 * What a subscriber hands to _onNext: a result code (200 success, 400 error, 600 offline, or the
 * server's own code) and the error message.
 */
public class BaseBean<T> {

    private int resultCode;

    private String errorMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
