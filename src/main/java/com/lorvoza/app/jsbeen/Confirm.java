/*
 * Holds the text for a two-button prompt: title, content, cancelButtonText and confirmButtonText,
 * each a plain getter and setter pair.
 */
package com.lorvoza.app.jsbeen;

public class Confirm {

    private String title;
    private String content;
    /**
     * No default text is supplied here, so an unset button label reads back as null, and any
     * fallback must come from the caller.
     */
    private String cancelButtonText;
    private String confirmButtonText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public String getConfirmButtonText() {
        return confirmButtonText;
    }

    public void setConfirmButtonText(String confirmButtonText) {
        this.confirmButtonText = confirmButtonText;
    }
}
