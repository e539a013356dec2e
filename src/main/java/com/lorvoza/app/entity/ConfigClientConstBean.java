/*
 * Wraps client configuration naming two apps, the address list and the workbench, each described
 * by an AppInfo id and key.
 */
package com.lorvoza.app.entity;

public class ConfigClientConstBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private AppInfo addresslist_info;
        private AppInfo workbench_info;

        public AppInfo getAddresslist_info() {
            return addresslist_info;
        }

        public AppInfo getWorkbench_info() {
            return workbench_info;
        }
    }

    /**
     * Shared by both result entries; app_id is an int while app_key is a string.
     */
    public static class AppInfo {

        private int app_id;
        private String app_key;

        public int getApp_id() {
            return app_id;
        }

        public String getApp_key() {
            return app_key;
        }
    }
}
