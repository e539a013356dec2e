/*
 * Carries a list of SearchContractItem entries as result, which getResult returns as the stored
 * reference.
 */
package com.lorvoza.app.entity;

import java.util.List;

public class SearchContractBean extends BaseBean {

    private int error_code;
    private String message;
    private List<SearchContractItem> result;

    public List<SearchContractItem> getResult() {
        return result;
    }
}
