/*
 * Exercises the contact card screen opened four ways: from the contacts tab, by extras, by deep
 * link and by startForResult from a team screen. open builds the card and waits for a loaded
 * label. menu taps the title bar of the fragment in the container and picks a dialog item by its
 * text. Each test signs in as LZ1001 first. Each then checks effects where they land: the test
 * server's favourites and short links, the local IM server's messages and team members, and the
 * intents the app starts.
 */
package com.lorvoza.app.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.LinkManActivity;
import com.lorvoza.app.activity.PersonalInfoActivity;
import com.lorvoza.app.activity.TransmitActivity;
import com.lorvoza.app.fragment.LinkManInfoFragment;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.demo.session.extension.CardAttachment;
import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.SelectionState;

import static com.lorvoza.app.contacts.Screens.app;
import static com.lorvoza.app.contacts.Screens.choose;
import static com.lorvoza.app.contacts.Screens.click;
import static com.lorvoza.app.contacts.Screens.contactsTab;
import static com.lorvoza.app.contacts.Screens.find;
import static com.lorvoza.app.contacts.Screens.next;
import static com.lorvoza.app.contacts.Screens.tap;
import static com.lorvoza.app.contacts.Screens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact card (LinkManActivity), standard edition. */
@RunWith(RobolectricTestRunner.class)
public class ContactCardTest extends AppTestSupport {

    @Before
    public void signIn() {
        // Stores the token, user id 1001 and IM account user1, then logs into the local IM server;
        // the self and chat cases below rely on this user.
        Screens.signIn(server);
    }

    private static LinkManActivity open(Intent intent) {
        LinkManActivity card = Robolectric.buildActivity(LinkManActivity.class, intent).setup().get();
        // Waiting for this label means the card's views are in place before a test taps them.
        waitFor(() -> find(card.getWindow().getDecorView(), "工作信息") != null);
        return card;
    }

    private static void menu(LinkManActivity card, String item) {
        // The title bar is looked up inside the fragment held in R.id.container; choose then fails
        // if no dialog item has the given text.
        Fragment info = card.getSupportFragmentManager().findFragmentById(R.id.container);
        ((TitleBarView) info.getView().findViewById(R.id.titlebar)).getMenuView().performClick();
        choose(item);
    }

    @Test
    public void cardFromTheTabShowsThePersonAndOpensTheChat() {
        ListView list = contactsTab();
        waitForRows(list, "陈美玲", "王强", "罗沃萨科技有限公司");
        click(list, "王强");
        LinkManActivity card = next(LinkManActivity.class);
        waitFor(() -> find(card.getWindow().getDecorView(), "销售主管/市场部") != null);
        View chat = find(card.getWindow().getDecorView(), "发消息");
        assertNotNull(chat.getBackground());
        waitFor(() -> chat.getVisibility() == View.VISIBLE);
        chat.performClick();
        // Peek waits without consuming the start; get then takes it off the queue, so later checks
        // see the next start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent session = shadowOf(app).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
        // The chat session is keyed by the IM account, user3.
        assertEquals("user3", session.getStringExtra(SessionActivity.EXTRA_SESSION_ID));
    }

    @Test
    public void menuFollowsSharesTheCardAndUnfollows() {
        LinkManActivity card = open(new Intent(app, LinkManActivity.class).putExtra("user_id", 1002).putExtra("remove_position", 1));
        menu(card, "添加到收藏联系人");
        waitFor(() -> "已添加到收藏联系人".equals(ShadowToast.getTextOfLatestToast())); // the card has the answer
        // Checked on the test server, so the follow must have reached the backend and not only
        // shown a toast.
        assertTrue(server.contacts().favourites("LZ1001").contains(1002));

        menu(card, "分享名片");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(TransmitActivity.class.getName(), picker.getComponent().getClassName());
        // Sharing leaves the card message in SelectionState before it opens TransmitActivity; the
        // message's short link must point at the deep link for portal_uid 1002.
        CardAttachment shared = (CardAttachment) SelectionState.getCurrentMessage().getAttachment();
        assertEquals("李娜", shared.getName_cn());
        assertTrue(server.workbench().shortLinkTarget(shared.getUrl()).endsWith("://addresslist_user?portal_uid=1002"));
        // Plays the picker's part: user3 is selected, then an OK result with no data makes the
        // card send exactly one P2P card message.
        SelectionState.addItem(SelectionState.createContact("user3", "王强", "", SelectionState.MODE_CONTACT));
        shadowOf(card).receiveResult(picker, Activity.RESULT_OK, null);
        List<IMMessage> sent = LocalImServer.get().queryMessages("user3", SessionTypeEnum.P2P);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getAttachment() instanceof CardAttachment);

        menu(card, "移除收藏联系人");
        // Unfollowing finishes the card, so the wait ends on isFinishing.
        waitFor(card::isFinishing);
        assertFalse(server.contacts().favourites("LZ1001").contains(1002));
    }

    @Test
    public void chatIsHiddenForSomeoneWhoCannotTalkAndForOneself() {
        // 1001 is the signed-in user; 1004 is the person the test name says cannot talk. Both
        // cards must hide the chat bar.
        for (int userId : new int[]{1004, 1001}) {
            LinkManActivity card = open(new Intent(app, LinkManActivity.class).putExtra("user_id", userId));
            waitFor(() -> card.findViewById(R.id.bottom_text).getVisibility() == View.GONE);
        }
    }

    @Test
    public void deepLinksOpenTheCardTheDialerAndMail() {
        LinkManActivity card = open(new Intent(Intent.ACTION_VIEW, Uri.parse("epp-contoso://addresslist_user?portal_uid=1002")));
        // Tapping the number starts another card for a /call_tel link. next builds that card, and
        // it starts the dialer, so two starts are taken in order.
        tap(card.getWindow().getDecorView(), "13800000002");
        Intent call = next(LinkManActivity.class).getIntent();
        assertEquals("/call_tel", call.getData().getPath());
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        tap(card.getWindow().getDecorView(), "user2@lorvoza.example");
        // The mail card is built only so that it starts the mail intent.
        next(LinkManActivity.class);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:user2@lorvoza.example", mail.getDataString());

        // Built directly rather than through open: a link without portal_uid opens one's own
        // profile and finishes, so the work label never shows.
        LinkManActivity own = Robolectric.buildActivity(LinkManActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("epp-contoso://addresslist_user"))).setup().get();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(own.isFinishing());

        // The from=share form must still load the person's phone number.
        LinkManActivity shared = open(new Intent(Intent.ACTION_VIEW, Uri.parse("epp-contoso://addresslist_user?portal_uid=1002&from=share")));
        waitFor(() -> find(shared.getWindow().getDecorView(), "13800000002") != null);
    }

    @Test
    public void teamOwnerSetsAndUnsetsAManagerAndRemovesAMember() {
        // A bare activity is the caller, so its shadow records the result-bearing start for user3
        // in team 1001.
        Activity team = Robolectric.buildActivity(Activity.class).setup().get();
        LinkManActivity.startForResult(team, "user3", "1001");
        LinkManActivity card = open(shadowOf(team).getNextStartedActivity());
        LinkManInfoFragment info = (LinkManInfoFragment) card.getSupportFragmentManager().findFragmentById(R.id.container);
        // Team actions act on the fragment's accid, so the menu is used only once accid is user3.
        waitFor(() -> "user3".equals(info.accid));
        menu(card, "设为管理员");
        waitFor(() -> LocalImServer.get().getTeamMember("1001", "user3").getType() == TeamMemberType.Manager);
        menu(card, "移除管理员");
        waitFor(() -> LocalImServer.get().getTeamMember("1001", "user3").getType() == TeamMemberType.Normal);
        menu(card, "移出群聊");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(card::isFinishing);
        assertEquals(null, LocalImServer.get().getTeamMember("1001", "user3"));
        // The caller learns which member left through EXTRA_ID and EXTRA_ISREMOVE.
        Intent result = shadowOf(card).getResultIntent();
        assertEquals("user3", result.getStringExtra("EXTRA_ID"));
        assertTrue(result.getBooleanExtra("EXTRA_ISREMOVE", false));

        // A card opened later by start hands nothing back.
        LinkManActivity plain = open(new Intent(app, LinkManActivity.class).putExtra("user_id", 1002));
        plain.onBackPressed();
        assertNull(shadowOf(plain).getResultIntent());
    }
}
