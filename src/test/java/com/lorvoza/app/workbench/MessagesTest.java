/*
 * Drives three message screens under Robolectric and checks what each one shows: the IM messages
 * screen's fragment, a push card's detail screen reached by tapping its chat row, and a text
 * message rendered as escaped HTML. Each test starts a screen from a plain host activity, takes
 * the recorded intent through nextStarted, and builds the target activity from that intent. The
 * push test depends on order: user2 sends while logged in, then user1 logs in before the chat is
 * opened, so the message sits in user1's conversation with user2. findList and clickable walk the
 * view tree depth first to reach the chat list and the row's tappable view.
 */
package com.lorvoza.app.workbench;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.IMMessagesActivity;
import com.lorvoza.app.activity.MessageDetailActivity;
import com.lorvoza.app.activity.TextMsgViewActivity;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.demo.session.extension.CardAttachment;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM messages from the app page's menu, a push card's detail, a text message shown full screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends WorkbenchTestSupport {

    @Test
    public void imMessagesShowsTheRecentConversations() {
        // start only records an intent on the application's shadow, so nextStarted pulls it and
        // the activity is built with the same extras a real caller would pass.
        IMMessagesActivity.start(host());
        Intent started = nextStarted();
        IMMessagesActivity messages = Robolectric.buildActivity(IMMessagesActivity.class, started).setup().get();
        Fragment shown = messages.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof RecentContactsFragment);
        // The fragment must carry a "flag" argument set to true; if it had no argument bundle,
        // this line would throw instead of failing the assertion.
        assertTrue(shown.getArguments().getBoolean("flag"));
    }

    @Test
    public void pushCardWithoutLinkOpensItsDetail() {
        // A push message card (msg_type 10) from user2, opened in user1's chat with them.
        LocalImServer.get().login(new LoginInfo("user2", "token-user2"));
        CardAttachment card = new CardAttachment();
        card.setMessage("系统维护通知");
        card.setContent("今晚 22:00 起维护一小时");
        // An empty URL is the case under test: a card with no link is expected to lead to the
        // detail screen.
        card.setUrl("");
        IMMessage push = MessageBuilder.createCustomMessage("user1", SessionTypeEnum.P2P, "[通知]", card);
        Map<String, Object> extension = new HashMap<>();
        // msg_type 10 marks the message as a push card in its remote extension, and send_time
        // travels with it to the detail screen, whose time view is checked as visible below.
        extension.put("msg_type", 10);
        extension.put("send_time", "2024-05-01 10:00:00");
        push.setRemoteExtension(extension);
        LocalImServer.get().sendMessage(push, false);
        // Logging out and back in as user1 switches the viewing side, so the message appears as
        // received in user1's session with user2.
        LocalImServer.get().logout();
        LocalImServer.get().login(new LoginInfo("user1", "token-user1"));

        SessionHelper.startP2PSession(RuntimeEnvironment.getApplication(), "user2");
        android.app.Activity chat = Robolectric.buildActivity(com.netease.nim.uikit.session.activity.SessionActivity.class, nextStarted()).setup().get();
        ListView rows = findList(chat.getWindow().getDecorView());
        // Position 0 is the only message in this conversation, so the first adapter row is the
        // push card.
        View row = rows.getAdapter().getView(0, null, rows);
        // The click goes to the first view in the row, depth first, that has a click listener,
        // which is not the row root unless the root has one itself.
        clickable(row).performClick();
        Intent detail = nextStarted();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());

        // parcelled round-trips the intent through a Parcel, so extras that do not survive
        // serialization would show up here as wrong text.
        MessageDetailActivity shown = Robolectric.buildActivity(MessageDetailActivity.class, parcelled(detail)).setup().get();
        assertEquals("系统维护通知", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("今晚 22:00 起维护一小时", ((TextView) shown.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.time).getVisibility());
    }

    @Test
    public void textMessageIsShownEscapedInTheWebView() {
        // The body holds <, & and double quotes, each of which HTML must escape.
        IMMessage text = MessageBuilder.createTextMessage("user2", SessionTypeEnum.P2P, "a < b & \"c\"");
        TextMsgViewActivity.start(host(), text);
        TextMsgViewActivity view = Robolectric.buildActivity(TextMsgViewActivity.class, nextStarted()).setup().get();
        com.tencent.smtt.sdk.WebView web = view.findViewById(R.id.msgview_webview);
        android.webkit.WebView inner = (android.webkit.WebView) web.getView();
        // The platform WebView inside the wrapper keeps the last loadDataWithBaseURL call; with <
        // as &lt;, & as &amp; and quotes as &quot;, the characters reach the page as text, not
        // markup.
        String html = shadowOf(inner).getLastLoadDataWithBaseURL().data;
        assertEquals("<html><body><font color=\"#333333\" ><big>a &lt; b &amp; &quot;c&quot;</big></font></body></html>", html);
    }

    /** A screen to start from, as the callers do. */
    private static android.app.Activity host() {
        // A bare, set-up activity is enough as the Context the start methods launch from.
        return Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    /**
     * Depth-first search that returns the first ListView in tree order, or null when there is
     * none; a null makes the test fail at getAdapter with a NullPointerException.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the row that takes the tap (the stand-in's row sets its listener on one view). */
    private static View clickable(View view) {
        // The first view in tree order that has a listener wins; a row with none yields null, and
        // performClick then throws.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
