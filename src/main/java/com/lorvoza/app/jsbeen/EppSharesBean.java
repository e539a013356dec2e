/*
 * SharesBean subclass that adds an EppContent payload to the inherited platforms list, type and
 * toolbar flag.
 */
package com.lorvoza.app.jsbeen;

import java.io.Serializable;

public class EppSharesBean extends SharesBean implements Serializable{

    private EppContent content;

    public EppContent getContent() {
        return content;
    }

    public void setContent(EppContent content) {
        this.content = content;
    }
}
