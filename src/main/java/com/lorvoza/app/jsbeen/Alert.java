/*
 * Holds three strings, title, content and buttonText, each with a getter and a setter. Any of them
 * stays null until it is set, so readers should expect null.
 */
package com.lorvoza.app.jsbeen;

public class Alert {

    private String title;
    private String content;
    private String buttonText;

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

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
