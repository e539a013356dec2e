/*
 * SharesBean subclass carrying a WebContent payload alongside the inherited platforms, type and
 * toolbar flag.
 */
package com.lorvoza.app.jsbeen;

import java.io.Serializable;

public class WebSharesBean extends SharesBean implements Serializable {

    private WebContent content;

    public WebContent getContent() {
        return content;
    }

    public void setContent(WebContent content) {
        this.content = content;
    }
}
