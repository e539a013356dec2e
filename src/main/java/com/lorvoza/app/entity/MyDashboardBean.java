/*
 * Carries a list of MyDashboardItem entries under result, exposed only through getResult.
 */
package com.lorvoza.app.entity;

import java.util.List;

public class MyDashboardBean extends BaseBean {

    private int error_code;
    private String message;
    private List<MyDashboardItem> result;

    public List<MyDashboardItem> getResult() {
        return result;
    }
}
