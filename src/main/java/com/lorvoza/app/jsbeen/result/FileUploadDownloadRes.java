/*
 * Holds one FileUploadDownloadData, which can only be set. Its fileName and filePath strings each
 * have a getter and a setter. Nothing ties the name to the path, so each must be set on its own.
 */
package com.lorvoza.app.jsbeen.result;

public class FileUploadDownloadRes {

    private FileUploadDownloadData data;

    public void setData(FileUploadDownloadData data) {
        this.data = data;
    }

    public static class FileUploadDownloadData {

        private String fileName;
        private String filePath;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
