/*
 * Holds a target url and a list of FilesBean entries. Each entry gives a file path, a name and a
 * double compression value. Everything here is read-only.
 */
package com.lorvoza.app.jsbeen;

import java.util.List;

public class UploadFile {

    private String url;
    private List<FilesBean> files;

    public String getUrl() {
        return url;
    }

    public List<FilesBean> getFiles() {
        return files;
    }

    public static class FilesBean {

        private double compression;
        private String filePath;
        private String name;

        public double getCompression() {
            return compression;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getName() {
            return name;
        }
    }
}
