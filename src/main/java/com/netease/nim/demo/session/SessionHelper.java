package com.netease.nim.demo.session;

import android.content.Context;

import com.netease.nim.demo.session.extension.CardAttachment;
import com.netease.nim.demo.session.extension.CloudDiskFileAttachment;
import com.netease.nim.demo.session.extension.QuoteAttachment;
import com.netease.nim.demo.session.viewholder.CloudDiskFileViewHolder;
import com.netease.nim.demo.session.viewholder.MsgViewHolderCard;
import com.netease.nim.demo.session.viewholder.QuoteViewHolderCard;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Opens chat screens.
 */
public class SessionHelper {

    /**
     * The chat screen draws the app's custom messages with their own rows: cards (news, share,
     * name card, app), quotes and cloud-disk files.
     */
    public static void registerViewHolders() {
        NimUIKit.registerMsgItemViewHolder(CardAttachment.class, MsgViewHolderCard.class);
        NimUIKit.registerMsgItemViewHolder(QuoteAttachment.class, QuoteViewHolderCard.class);
        NimUIKit.registerMsgItemViewHolder(CloudDiskFileAttachment.class, CloudDiskFileViewHolder.class);
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    /** The chat opens at the anchor message. */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        NimUIKit.startP2PSession(context, account, anchor);
    }

    /** Opens the chat with a fixed title instead of the peer's name. */
    public static void startP2PSession(Context context, String account, String title) {
        NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, title);
    }

    /** The feedback chat: a P2P chat titled as given. */
    public static void startP2PSessionFeedBack(Context context, String account, String title) {
        NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, title);
    }

    public static void startTeamSession(Context context, String tid) {
        NimUIKit.startTeamSession(context, tid);
    }

    public static void startTeamSession(Context context, String tid, IMMessage anchor) {
        NimUIKit.startTeamSession(context, tid, anchor);
    }
}
