// Stand-in for the NetEase NIM SDK: the stored messages of one conversation that match a search.
package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class MsgIndexRecord implements Serializable {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String query;
    private final int count;
    private final IMMessage message;

    public MsgIndexRecord(String sessionId, SessionTypeEnum sessionType, String query, int count, IMMessage message) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.query = query;
        this.count = count;
        this.message = message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getQuery() {
        return query;
    }

    /** Number of matching messages in the conversation. */
    public int getCount() {
        return count;
    }

    /** The latest matching message. */
    public IMMessage getMessage() {
        return message;
    }

    public long getTime() {
        return message.getTime();
    }
}
