/*
 * Reply of a storage operation: the BaseBean members plus result, which holds a message text and
 * an integer data value; of the top-level fields only result has a getter.
 */
package com.lorvoza.app.cloudstorage.entity;

import com.lorvoza.app.entity.BaseBean;

public class OperateBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String message;
        private int data;

        public String getMessage() {
            return message;
        }

        public int getData() {
            return data;
        }
    }
}
