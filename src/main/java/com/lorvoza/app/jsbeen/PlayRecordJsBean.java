/*
 * Read-only file path string with no setter; it stays null unless set by reflection.
 */
package com.lorvoza.app.jsbeen;

public class PlayRecordJsBean {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
