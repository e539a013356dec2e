package com.netease.nim.demo.session.extension.custombean;

import java.io.Serializable;

/**
 * The sender's own text of a quote message.
 */
public class SendInfoBean implements Serializable {
    String content;

    public SendInfoBean() {
    }

    public SendInfoBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
