/*
 * Wraps an upload-token reply whose nested result carries a key, an upload token and a filename.
 * The fields have no setters, so only reflection-based parsing fills them.
 */
package com.lorvoza.app.cloudstorage.entity;

import com.lorvoza.app.entity.BaseBean;

public class UploadTokenBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String key;
        private String upload_token;
        private String filename;

        public String getKey() {
            return key;
        }

        public String getUpload_token() {
            return upload_token;
        }

        public String getFilename() {
            return filename;
        }
    }
}
