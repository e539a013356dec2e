// Stand-in for the NetEase NIM SDK: the message object built by MessageBuilder and stored by
// LocalImServer. The attachment travels as its JSON when the message is delivered to another
// account or serialized (e.g. in an Intent extra) and is parsed back with the built-in file
// parsers or the registered custom parser.
package com.netease.nimlib.session;

import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's IMMessage also reports send status and direction, which this class has neither of;
 * here the sender and time are plain fields, set from LocalImServer at construction and by stamp.
 */
public class IMMessageImpl implements IMMessage {
    private String uuid;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private String fromAccount;
    private MsgTypeEnum msgType;
    private String content;
    private transient MsgAttachment attachment;
    private String attachStr;
    private long time;
    private boolean unread;
    private HashMap<String, Object> remoteExtension;
    private CustomMessageConfig config;
    private String pushContent;
    private HashMap<String, Object> pushPayload;
    private MemberPushOption memberPushOption;

    public IMMessageImpl(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                         String content, MsgAttachment attachment) {
        this.uuid = UUID.randomUUID().toString().replace("-", "");
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.fromAccount = LocalImServer.get().getAccount();
        this.time = System.currentTimeMillis();
    }

    /** A copy of {@code source} with the fields a forward keeps, for another conversation. */
    public static IMMessageImpl forward(IMMessage source, String sessionId, SessionTypeEnum sessionType) {
        IMMessageImpl copy = new IMMessageImpl(sessionId, sessionType, source.getMsgType(),
                source.getContent(), source.getAttachment());
        copy.setRemoteExtension(source.getRemoteExtension());
        return copy;
    }

    /**
     * The copy of a sent message delivered to another account's local store: same uuid, own
     * session id, the attachment parsed from its JSON as the receiving device does.
     */
    public IMMessageImpl copyFor(String localSessionId, boolean unread) {
        IMMessageImpl copy = new IMMessageImpl(localSessionId, sessionType, msgType, content,
                attachment == null ? null : parseAttachment(msgType, attachment.toJson(false)));
        copy.uuid = uuid;
        copy.fromAccount = fromAccount;
        copy.time = time;
        copy.unread = unread;
        copy.setRemoteExtension(remoteExtension);
        copy.config = config;
        copy.pushContent = pushContent;
        copy.setPushPayload(pushPayload);
        copy.memberPushOption = memberPushOption;
        return copy;
    }

    /** Called by the server when the message is sent. */
    public void stamp(String fromAccount, long time) {
        this.fromAccount = fromAccount;
        this.time = time;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload == null ? null : new HashMap<>(pushPayload);
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setMemberPushOption(MemberPushOption option) {
        this.memberPushOption = option;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        attachStr = attachment == null ? null : attachment.toJson(false);
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        attachment = attachStr == null ? null : parseAttachment(msgType, attachStr);
    }

    /** Image and file attachments by the built-in parsers, others by the registered one (or none). */
    private static MsgAttachment parseAttachment(MsgTypeEnum msgType, String json) {
        if (msgType == MsgTypeEnum.image) {
            return new ImageAttachment(json);
        } else if (msgType == MsgTypeEnum.file) {
            return new FileAttachment(json);
        }
        MsgAttachmentParser parser = LocalImServer.get().getAttachmentParser();
        return parser == null ? null : parser.parse(json);
    }
}
