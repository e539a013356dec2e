/*
 * Wraps a storage-capacity reply whose nested result holds used and total space; of its own
 * fields, only result has a getter.
 */
package com.lorvoza.app.cloudstorage.entity;

import com.lorvoza.app.entity.BaseBean;

public class SpaceCapacityBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private long used;
        private long capacity;

        public long getUsed() {
            return used;
        }

        public long getCapacity() {
            return capacity;
        }
    }
}
