// Stand-in for the NetEase NIM UIKit: login through the in-process IM server and the stand-in
// chat screen (SessionActivity).
package com.netease.nim.uikit;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class NimUIKit {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    /** Rows of messages whose attachment is of this class (or a subclass) are drawn by viewHolder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    /** The row class registered for this attachment class or its nearest superclass; null if none. */
    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<?> attach) {
        for (Class<?> c = attach; c != null; c = c.getSuperclass()) {
            Class<? extends MsgViewHolderBase> holder = viewHolders.get(c);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }

    public static Context getContext() {
        return LocalImServer.appContext();
    }

    public static String getAccount() {
        return LocalImServer.get().getAccount();
    }

    public static void doLogin(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        LocalImServer.get().login(loginInfo).setCallback(callback);
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return null;
    }

    public static void startP2PSession(Context context, String account) {
        startChatting(context, account, SessionTypeEnum.P2P, null);
    }

    public static void startTeamSession(Context context, String tid) {
        startChatting(context, tid, SessionTypeEnum.Team, null);
    }

    /** Opens the chat scrolled to the anchor message. */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        startChatting(context, account, SessionTypeEnum.P2P, null, anchor);
    }

    public static void startTeamSession(Context context, String tid, IMMessage anchor) {
        startChatting(context, tid, SessionTypeEnum.Team, null, anchor);
    }

    /** Opens the chat screen of one conversation; a null title shows the peer's or team's name. */
    public static void startChatting(Context context, String sessionId, SessionTypeEnum sessionType, String title) {
        startChatting(context, sessionId, sessionType, title, null);
    }

    private static void startChatting(Context context, String sessionId, SessionTypeEnum sessionType, String title, IMMessage anchor) {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(SessionActivity.EXTRA_SESSION_ID, sessionId);
        intent.putExtra(SessionActivity.EXTRA_SESSION_TYPE, sessionType);
        intent.putExtra(SessionActivity.EXTRA_TITLE, title);
        if (anchor != null) {
            intent.putExtra(SessionActivity.EXTRA_ANCHOR, anchor.getUuid());
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
