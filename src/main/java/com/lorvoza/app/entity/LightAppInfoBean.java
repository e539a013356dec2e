/*
 * Wraps details of one app in the nested result: author, update time, title, summary, an update
 * field, version and logo, all as strings.
 */
package com.lorvoza.app.entity;

public class LightAppInfoBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String author;
        /**
         * update_time and version stay strings, so comparing or sorting them needs parsing first.
         */
        private String update_time;
        private String title;
        private String summary;
        private String update;
        private String version;
        private String logo;

        public String getAuthor() {
            return author;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getUpdate() {
            return update;
        }

        public String getVersion() {
            return version;
        }

        public String getLogo() {
            return logo;
        }
    }
}
