/*
 * ResultBean whose res wraps a data object holding file path, file name and content strings; each
 * level is null until set, so readers must check res and data before reading the path.
 */
package com.lorvoza.app.jsbeen.result;

public class FileTransformBean extends ResultBean {

    FileTransformRes res;

    public FileTransformRes getRes() {
        return res;
    }

    public void setRes(FileTransformRes res) {
        this.res = res;
    }

    public static class FileTransformRes {

        FileTransformData data;

        public FileTransformData getData() {
            return data;
        }

        public void setData(FileTransformData data) {
            this.data = data;
        }

        /**
         * Only filePath can be read back; fileName and content have setters but no getters.
         */
        public static class FileTransformData {

            private String filePath;
            private String fileName;
            private String content;

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            /**
             * Returns filePath, although the getter is named getPath rather than getFilePath.
             */
            public String getPath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }


}
