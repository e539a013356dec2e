/*
 * Extends ResultBean with a res field whose FileUploadDownloadErrorRes holds an int errorcode and
 * a data object. That data object is of the nested FileUploadDownloadErrorData type, which
 * declares no fields. Every value can be set but not read.
 */
package com.lorvoza.app.jsbeen.result;

public class FileUploadDownloadErrorBean extends ResultBean {

    private FileUploadDownloadErrorRes res;

    public void setRes(FileUploadDownloadErrorRes res) {
        this.res = res;
    }

    public static class FileUploadDownloadErrorRes {

        private int errorcode;
        private FileUploadDownloadErrorData data;

        public void setErrorcode(int errorcode) {
            this.errorcode = errorcode;
        }

        public void setData(FileUploadDownloadErrorData data) {
            this.data = data;
        }

        public static class FileUploadDownloadErrorData {
        }
    }
}
