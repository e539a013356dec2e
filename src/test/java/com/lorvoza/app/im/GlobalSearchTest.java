/*
 * Drives the IM search screens under Robolectric: chat history is seeded with say before each
 * screen is built, text is typed into the search box, and the test waits until the result lists
 * reach their expected counts before reading rows. Taps on result rows start chats or follow-up
 * screens, and nextChat or an explicit queue read takes each started intent in turn, so every tap
 * is paired with one read. Each test signs in to the backend before IM, and the more screens are
 * rebuilt from the intents the search screen started.
 */
package com.lorvoza.app.im;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.activity.TransmitActivity;
import com.lorvoza.app.entity.DataHolder;
import com.netease.nim.demo.R;
import com.netease.nim.demo.main.activity.GlobalSearchActivity1;
import com.netease.nim.demo.main.activity.GlobalSearchDetailActivity;
import com.netease.nim.demo.main.activity.MoreContractsActivity;
import com.netease.nim.demo.main.activity.MoreMessageActivity;
import com.netease.nim.demo.main.activity.RecentContractersActivity;
import com.netease.nim.demo.main.activity.TeamSearchActivity;
import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SelectionState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM search: the global search screen and its "more" lists, and the team search. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest extends ImTestSupport {

    @Before
    public void signedIn() {
        signInToBackend();
    }

    /**
     * Pops the next started activity, fails unless it is the IM chat screen and returns its
     * session id; an unread intent would be returned to the next caller instead.
     */
    private static String nextChat() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(SessionActivity.EXTRA_SESSION_ID);
    }

    /**
     * Builds the row anew without a convert view, so it reflects the data bound now, then reads
     * one of its text views.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void findsAContactATeamAndAMessage() {
        imLogin("user1");
        // One hit in the chat with user3 and two in team 1001, so the message section has one row
        // per conversation.
        say("user3", SessionTypeEnum.P2P, "产品手册在群文件里");
        say("1001", SessionTypeEnum.Team, "产品评审改到周五");
        say("1001", SessionTypeEnum.Team, "产品评审材料已发");
        GlobalSearchActivity1 search = Robolectric.buildActivity(GlobalSearchActivity1.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("产品");

        final ListView contacts = search.findViewById(R.id.lv_contacts);
        final ListView teams = search.findViewById(R.id.lv_group);
        final ListView messages = search.findViewById(R.id.lv_message_gs);
        // Results arrive after setText returns; the three lists are polled together because they
        // may fill in any order.
        waitFor(() -> contacts.getAdapter().getCount() == 1 && teams.getAdapter().getCount() == 1
                && messages.getAdapter().getCount() == 2);
        assertEquals("产品讨论组", text(teams, 0, R.id.tv_title));
        // Row 0 stands for team 1001's two hits as a count, while row 1 is the single hit with
        // user3 and shows the message itself.
        assertEquals("2条相关聊天记录", text(messages, 0, R.id.tv_job));
        assertEquals("产品手册在群文件里", text(messages, 1, R.id.tv_job));

        // Contact, team and message hits all start SessionActivity; only the session id shows
        // which row was tapped.
        tapRow(contacts, 0);
        assertEquals("user2", nextChat());
        tapRow(teams, 0);
        assertEquals("1001", nextChat());
        tapRow(messages, 1);
        assertEquals("user3", nextChat());
        // Two hits in one conversation open the list of those hits first.
        tapRow(messages, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GlobalSearchDetailActivity hits = Robolectric.buildActivity(GlobalSearchDetailActivity.class, detail).setup().get();
        final ListView hitList = hits.findViewById(R.id.lv_message);
        waitFor(() -> hitList.getAdapter().getCount() == 2);
        tapRow(hitList, 0);
        Intent found = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1001", found.getStringExtra(SessionActivity.EXTRA_SESSION_ID));
        // The chat opens at the found message.
        ListView chat = openChat(found);
        // The chat's selected item ends with the tapped hit's text, so the list was positioned at
        // that message.
        assertTrue(chat.getSelectedItem().toString().endsWith(text(hitList, 0, R.id.tv_job)));
    }

    @Test
    public void fewHitsShowTheirSectionsWithoutMoreRows() {
        imLogin("user1");
        // One matching message; the next test shows a section stops at three rows and a more row
        // appears beyond that.
        say("user2", SessionTypeEnum.P2P, "王总明天到");
        GlobalSearchActivity1 search = Robolectric.buildActivity(GlobalSearchActivity1.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("王");
        final ListView contacts = search.findViewById(R.id.lv_contacts);
        final ListView messages = search.findViewById(R.id.lv_message_gs);
        waitFor(() -> contacts.getAdapter().getCount() == 1 && messages.getAdapter().getCount() == 1);
        assertTrue(contacts.isShown() && messages.isShown());
        // With one hit per section, the lists show but the more rows stay hidden.
        assertFalse(search.findViewById(R.id.ll_contacts).isShown() || search.findViewById(R.id.ll_messages).isShown());
    }

    @Test
    public void appMessageSendersAreFoundByPinyinAndLeftOutOfThePickers() {
        imLogin("app1");
        // app1 writes first so user1 has a chat with an app account; user1 then writes to user2 so
        // the pickers have one ordinary chat.
        say("user1", SessionTypeEnum.P2P, "您有一条待审批");
        imLogin("user1");
        say("user2", SessionTypeEnum.P2P, "hi");
        GlobalSearchActivity1 search = Robolectric.buildActivity(GlobalSearchActivity1.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("shenpi");
        final ListView senders = search.findViewById(R.id.lv_epp_message);
        waitFor(() -> senders.getAdapter().getCount() == 1);
        assertEquals("审批助手", text(senders, 0, R.id.tv_title));
        tapRow(senders, 0);
        assertEquals("app1", nextChat());

        // The forward picker needs a selected message before it opens; any text message serves.
        SelectionState.selectMessage(MessageBuilder.createTextMessage("", SessionTypeEnum.P2P, "x"));
        TransmitActivity picker = Robolectric.buildActivity(TransmitActivity.class).setup().get();
        final ListView recents = picker.findViewById(R.id.lv_recentcontracters);
        waitFor(() -> recents.getAdapter().getCount() > 0);
        // After the first row appears, the count must be exactly one: the app account's chat is
        // left out and only the chat with user2 remains.
        assertEquals(1, recents.getAdapter().getCount());
        assertEquals("李娜", text(recents, 0, R.id.tv_name));
        // The recent-contacts screen leaves the app account out as well.
        RecentContractersActivity people = Robolectric.buildActivity(RecentContractersActivity.class).setup().get();
        final ListView peopleList = people.findViewById(R.id.lv_recentcontracters);
        waitFor(() -> peopleList.getAdapter().getCount() > 0);
        assertEquals(1, peopleList.getAdapter().getCount());
    }

    @Test
    public void moreRowsOpenTheWholeLists() {
        imLogin("user1");
        // Four chats with the same text give four message hits, and the one-letter query matches
        // more people than a section shows.
        for (String peer : new String[]{"user2", "user3", "user4", "user5"}) {
            say(peer, SessionTypeEnum.P2P, "agenda");
        }
        GlobalSearchActivity1 search = Robolectric.buildActivity(GlobalSearchActivity1.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("a");
        final ListView contacts = search.findViewById(R.id.lv_contacts);
        final ListView messages = search.findViewById(R.id.lv_message_gs);
        // Each section stops at three rows although four messages and five people match; the
        // ll_contacts and ll_messages rows open the full lists.
        waitFor(() -> contacts.getAdapter().getCount() == 3 && messages.getAdapter().getCount() == 3);

        search.findViewById(R.id.ll_contacts).performClick();
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MoreContractsActivity people = Robolectric.buildActivity(MoreContractsActivity.class, more).setup().get();
        ListView all = people.findViewById(R.id.lv_content);
        // The full list has one row more than the five people, and position 4 is user5, so the
        // people fill positions 0 to 4 and the extra row follows them.
        assertEquals(5 + 1, all.getAdapter().getCount());
        tapRow(all, 4);
        assertEquals("user5", nextChat());
        // Recreated in a new process, whose holder has lost the list: the screen opens empty.
        DataHolder.getInstance().save("other", null);
        MoreContractsActivity restored = Robolectric.buildActivity(MoreContractsActivity.class, more).setup().get();
        assertEquals(1, ((ListView) restored.findViewById(R.id.lv_content)).getAdapter().getCount());

        // The messages more row starts a screen that loads all four hits again.
        search.findViewById(R.id.ll_messages).performClick();
        MoreMessageActivity records = Robolectric.buildActivity(MoreMessageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final ListView allRecords = records.findViewById(R.id.lv_message);
        waitFor(() -> allRecords.getAdapter().getCount() == 4);
    }

    @Test
    public void teamSearchFindsMyTeamsByName() {
        // Signed in as user3, one of user3's teams matches the query, and tapping it opens the
        // chat with team 1002.
        imLogin("user3");
        TeamSearchActivity search = Robolectric.buildActivity(TeamSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("群");
        final ListView teams = search.findViewById(R.id.listview);
        waitFor(() -> teams.getAdapter().getCount() == 1);
        assertEquals("项目协作群", text(teams, 0, R.id.tv_title));
        tapRow(teams, 0);
        assertEquals("1002", nextChat());
    }
}
