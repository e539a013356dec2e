/*
 * SharesBean subclass adding a MiniAppContent payload to the inherited platforms list, type and
 * toolbar flag.
 */
package com.lorvoza.app.jsbeen;

import java.io.Serializable;

public class MiniAppSharesBean extends SharesBean implements Serializable {
    private MiniAppContent content;

    public MiniAppContent getContent() {
        return content;
    }

    public void setContent(MiniAppContent content) {
        this.content = content;
    }

}
