/*
 * Serializable holder for a quote: the sender info plus the list of quoted messages, which
 * QuoteAttachment writes to and rebuilds from JSON.
 */
package com.netease.nim.demo.session.extension.custombean;

import java.io.Serializable;
import java.util.List;

public class QuoteBean implements Serializable{
    SendInfoBean sendInfo;
    List<QuoteMessageBean> list;

    /**
     * The empty constructor and the setters let the bean be built field by field.
     */
    public QuoteBean() {
    }

    public QuoteBean(SendInfoBean sendInfo, List<QuoteMessageBean> list) {
        this.sendInfo = sendInfo;
        this.list = list;
    }

    public SendInfoBean getSendInfo() {
        return sendInfo;
    }

    public void setSendInfo(SendInfoBean sendInfo) {
        this.sendInfo = sendInfo;
    }

    public List<QuoteMessageBean> getList() {
        return list;
    }

    public void setList(List<QuoteMessageBean> list) {
        this.list = list;
    }
}
