/*
 * Wraps a reply whose result is a single ContractsVersionItem.
 */
package com.lorvoza.app.entity;

public class ContractsVersionBean extends BaseBean {

    private int error_code;
    private String message;
    private ContractsVersionItem result;

    public ContractsVersionItem getResult() {
        return result;
    }
}
