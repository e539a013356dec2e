/*
 * Carries a list of Area entries, each pairing a name with an area_code string and an int num_len.
 * Unlike several sibling beans, it exposes error_code and message through getters, so callers can
 * check both as well as result.
 */
package com.lorvoza.app.entity;

import java.util.List;

public class SmsAreaListBean extends BaseBean {
    private int error_code;
    private String message;
    private List<SmsAreaListBean.Area> result;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public List<SmsAreaListBean.Area> getResult() {
        return result;
    }

    public static class Area {
        private String name;
        private String area_code;
        private int num_len;

        public String getName() {
            return name;
        }

        public String getArea_code() {
            return area_code;
        }

        public int getNum_len() {
            return num_len;
        }
    }
}
