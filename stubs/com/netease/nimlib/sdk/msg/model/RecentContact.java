// Stand-in for the NetEase NIM SDK: one conversation of the logged-in account, as of its last message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * The SDK declares RecentContact as an interface; this stub is a class built from a last message,
 * and most getters read that message.
 */
public class RecentContact implements Serializable {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final IMMessage lastMessage;
    private final int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType, IMMessage lastMessage, int unreadCount) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return lastMessage.getFromAccount();
    }

    public String getContent() {
        return lastMessage.getContent();
    }

    public MsgTypeEnum getMsgType() {
        return lastMessage.getMsgType();
    }

    public long getTime() {
        return lastMessage.getTime();
    }

    public String getRecentMessageId() {
        return lastMessage.getUuid();
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
