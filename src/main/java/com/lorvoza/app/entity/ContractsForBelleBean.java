/*
 * Wraps a contacts reply that pairs a version number with its list of ContractsItem entries.
 */
package com.lorvoza.app.entity;

import java.util.List;

public class ContractsForBelleBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * The int version travels together with the data list it belongs to.
         */
        private int version;
        private List<ContractsItem> data;

        public int getVersion() {
            return version;
        }

        public List<ContractsItem> getData() {
            return data;
        }
    }
}
