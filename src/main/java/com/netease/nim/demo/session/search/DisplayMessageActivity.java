package com.netease.nim.demo.session.search;

import android.content.Context;

import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Shows one found chat record in its conversation: the chat screen of the record's session opens
 * on the message.
 */
public class DisplayMessageActivity {

    public static void start(Context context, IMMessage anchor) {
        if (anchor.getSessionType() == SessionTypeEnum.Team) {
            SessionHelper.startTeamSession(context, anchor.getSessionId(), anchor);
        } else {
            SessionHelper.startP2PSession(context, anchor.getSessionId(), anchor);
        }
    }
}
