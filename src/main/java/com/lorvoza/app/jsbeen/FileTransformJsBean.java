/*
 * Read-only holder of root, file path and tag format strings; with no setters, only reflection can
 * fill them.
 */
package com.lorvoza.app.jsbeen;

public class FileTransformJsBean {
    private String root;
    private String filePath;
    private String tagFormat;

    public String getRoot() {
        return root;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTagFormat() {
        return tagFormat;
    }

}
