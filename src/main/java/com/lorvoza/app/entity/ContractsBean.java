/*
 * Wraps a reply whose result is a flat list of ContractsItem entries.
 */
package com.lorvoza.app.entity;

import java.util.List;

public class ContractsBean extends BaseBean {

    private int error_code;
    private String message;
    private List<ContractsItem> result;

    public List<ContractsItem> getResult() {
        return result;
    }
}
