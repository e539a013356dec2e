package com.netease.nim.demo.session.extension.custombean;

import java.io.Serializable;

/**
 * One quoted message: who sent it, when (epoch seconds as text, possibly with a fraction) and what.
 */
public class QuoteMessageBean implements Serializable {
    String name_cn;
    String time;
    String content;

    public QuoteMessageBean() {
    }

    public QuoteMessageBean(String name_cn, String time, String content) {
        this.name_cn = name_cn;
        this.time = time;
        this.content = content;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
