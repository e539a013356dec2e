/*
 * Holds a code and a MainPageItem. It does not extend BaseBean, and error_code can be set but not
 * read.
 */
package com.lorvoza.app.entity;

public class DashboardBean {

    private int error_code;
    private MainPageItem result;

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public MainPageItem getResult() {
        return result;
    }

    public void setResult(MainPageItem result) {
        this.result = result;
    }
}
