/*
 * Read-only request to turn a recording into text: an int type, a file path, a root and a callback
 * action name.
 */
package com.lorvoza.app.jsbeen.result;

public class RecordVoiceToTextBean {

    private int type;
    private String filePath;
    private String root;
    private String callBackAction;

    public int getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRoot() {
        return root;
    }

    public String getCallBackAction() {
        return callBackAction;
    }
}
