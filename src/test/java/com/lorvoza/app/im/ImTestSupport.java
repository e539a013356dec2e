package com.lorvoza.app.im;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvoza.app.AppTestSupport;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import unnamed.TransmitActivityStack;
import unnamed.AppPrefs;
import unnamed.SelectionState;

/** IM sign-in as the app does it, a fresh picking session, and list taps as a user makes them. */
public abstract class ImTestSupport extends AppTestSupport {

    /** The picking session and the picker screen stack are process-wide; tests share the process. */
    @Before
    public void freshSelection() {
        SelectionState.reset();
        TransmitActivityStack.getInstance().finishAll();
    }

    /** Signs in to the backend as LZ1001 (user1), for the contact search the IM screens call. */
    protected void signInToBackend() {
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
    }

    /** Signs in to IM with the seeded token, as LoginFragment does, and stores the account. */
    protected static void imLogin(String accid) {
        NimUIKit.doLogin(new LoginInfo(accid, "token-" + accid), null);
        Preferences.saveUserAccount(accid);
    }

    /** Sends a text message as the signed-in account (setting up chat history). */
    protected static void say(String sessionId, SessionTypeEnum type, String text) {
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(sessionId, type, text), false);
    }

    /** The message list of the IM chat screen for this conversation, as the signed-in account sees it. */
    protected static ListView openChat(String sessionId, SessionTypeEnum type) {
        return openChat(new Intent().putExtra(SessionActivity.EXTRA_SESSION_ID, sessionId)
                .putExtra(SessionActivity.EXTRA_SESSION_TYPE, type));
    }

    /** The message list of the chat screen that this intent opens. */
    protected static ListView openChat(Intent intent) {
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                return (ListView) root.getChildAt(i);
            }
        }
        throw new AssertionError("chat screen without a message list");
    }

    /** The last row of the list, built as the list would build it. */
    protected static View lastRow(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** The signed-in account's conversations, as the app queries them. */
    protected static List<RecentContact> recentContacts() {
        final List<RecentContact> recents = new ArrayList<>();
        final boolean[] done = new boolean[1];
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable e) {
                recents.addAll(result);
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return recents;
    }

    /** Taps row {@code position} of the list as bound now. */
    protected static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}
