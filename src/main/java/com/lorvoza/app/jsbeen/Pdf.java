/*
 * Holds a pdfUrl and a title string, each with a getter and a setter and no checks.
 */
package com.lorvoza.app.jsbeen;

public class Pdf {

    private String pdfUrl;
    private String title;

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
