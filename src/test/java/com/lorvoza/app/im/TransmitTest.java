/*
 * Tests the share and forward picker and the screens it starts, which all write into the
 * process-wide SelectionState that the picker reads when confirm is pressed. openNext pops the
 * next started activity, checks its class and builds it, so each test walks the screens in the
 * order the app starts them. confirmAndSend presses confirm and then the positive button of the
 * dialog that opens. What confirming does depends on what was selected before the picker opened: a
 * message, a team or a contact, or nothing when another app's view intent brings a file. Results
 * are checked on the receiving accounts, in the team cache or in the selection itself.
 */
package com.lorvoza.app.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.AddressListForChooseActivity;
import com.lorvoza.app.activity.IMSearchContractActivity;
import com.lorvoza.app.activity.LinkManForChoseActivity;
import com.lorvoza.app.activity.TeamListForChoseActivity;
import com.lorvoza.app.activity.TransmitActivity;
import com.lorvoza.app.activity.TransmitSearchActivity;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.activity.SessionActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import unnamed.SelectionState;
import unnamed.UploadCancelListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share/forward picker (TransmitActivity) and the screens it opens: picks from recent chats,
 * the contact tree, the team list and search all go into one selection, and confirming acts by
 * the selection mode.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmitTest extends ImTestSupport {

    /**
     * Holds the file shared in the first test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static TransmitActivity openPicker() {
        return Robolectric.buildActivity(TransmitActivity.class).setup().get();
    }

    /**
     * The same button shows the number of picks in its label, for example 确定(2) for two.
     */
    private static void confirm(Activity screen) {
        ((Button) screen.findViewById(R.id.btnSelect)).performClick();
    }

    /**
     * Fails unless the next started activity is of the given class, so a tap that started nothing
     * or another screen stops the test here.
     */
    private static <T extends Activity> T openNext(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Confirms the multi-send dialog the confirm button of {@code screen} opens. */
    private static void confirmAndSend(Activity screen) {
        confirm(screen);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sharedFileGoesToBothPickedContacts() throws Exception {
        // Two chats give the picker two recent rows, at positions 0 and 1.
        imLogin("user1");
        say("user2", SessionTypeEnum.P2P, "hi");
        say("user3", SessionTypeEnum.P2P, "hello");
        File file = tmp.newFile("report.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("q3".getBytes("UTF-8"));
        }

        // Another app opens the file with this one.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
        // The manifest must route a text/plain view intent to the picker; this is checked before
        // the picker is built from that intent.
        assertEquals(TransmitActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        TransmitActivity picker = Robolectric.buildActivity(TransmitActivity.class, view).setup().get();
        final ListView list = picker.findViewById(R.id.lv_recentcontracters);
        // Rows load asynchronously; waiting for both fixes the positions before tapping.
        waitFor(() -> list.getAdapter().getCount() == 2);
        tapRow(list, 0);
        tapRow(list, 1);
        assertEquals("确定(2)", ((Button) picker.findViewById(R.id.btnSelect)).getText().toString());
        // Nothing was put in the selection; what is sent comes from the file in the view intent.
        confirmAndSend(picker);
        waitFor(picker::isFinishing);

        // Each receiver signs in in turn and finds user1 as the newest conversation, with a last
        // row ending in the file label and name.
        for (String peer : new String[]{"user2", "user3"}) {
            imLogin(peer);
            assertEquals("user1", recentContacts().get(0).getContactId());
            // The last row here is itself a TextView.
            String last = String.valueOf(((TextView) lastRow(openChat("user1", SessionTypeEnum.P2P))).getText());
            assertTrue(last, last.endsWith("[文件] report.txt"));
        }
    }

    @Test
    public void multiSendStopsAtNineAndHandsTheSendBack() {
        imLogin("user1");
        // A selected message puts the picker in forward mode; with no picks yet, confirm is
        // disabled.
        SelectionState.selectMessage(MessageBuilder.createTextMessage("", SessionTypeEnum.P2P, "看看这个"));
        TransmitActivity picker = openPicker();
        assertFalse(((Button) picker.findViewById(R.id.btnSelect)).isEnabled());
        // Ten picks go through the adapter directly; the tenth is refused with a toast, leaving
        // nine, as the label shows.
        for (int i = 1; i <= 10; i++) {
            picker.selectedContractersAdapter.addContract(SelectionState.createContact("acc" + i, "人" + i, "", SelectionState.MODE_CONTACT));
        }
        assertEquals("最多可一次转发给9个人或群组", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(9)", ((Button) picker.findViewById(R.id.btnSelect)).getText().toString());
        confirm(picker);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_say)).setText("请看");
        // The text typed into the dialog comes back as the pending message's content.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(picker::isFinishing);
        // The picker hands the send back: it finishes with RESULT_OK and the nine picks and the
        // note stay in SelectionState for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(9, SelectionState.getSelectedList().size());
        assertEquals("请看", SelectionState.getPendingMessage().getContent());
    }

    @Test
    public void teamModesInviteOrCreate() {
        imLogin("user1");
        say("user5", SessionTypeEnum.P2P, "hi");
        say("user3", SessionTypeEnum.P2P, "hello");
        // Inviting to team 1001 (owner user1): members show checked off, the rest can be added.
        SelectionState.selectTeam("1001");
        TransmitActivity picker = openPicker();
        final ListView list = picker.findViewById(R.id.lv_recentcontracters);
        waitFor(() -> list.getAdapter().getCount() == 2 && !SelectionState.getCheckedAccids().isEmpty());
        // Row 0 is user3, the newer chat and already in team 1001, so its box is disabled; row 1
        // is user5, whom the tap adds, as the cache wait confirms.
        assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_check)).isEnabled());
        tapRow(list, 1);
        confirm(picker);
        waitFor(() -> TeamDataCache.getInstance().getTeamMember("1001", "user5") != null);

        // Starting a group from the chat with user3: the new team holds user3 and the picks.
        SelectionState.selectContact("user3");
        // Selecting a contact puts the picker in create mode; user3 joins the new team without
        // being tapped.
        picker = openPicker();
        final ListView list2 = picker.findViewById(R.id.lv_recentcontracters);
        waitFor(() -> list2.getAdapter().getCount() == 2);
        tapRow(list2, 1);
        confirm(picker);
        Intent[] chat = new Intent[1];
        // The started chat intent is polled, and its session id is the new team's id.
        waitFor(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SessionActivity.class.getName(), chat[0].getComponent().getClassName());
        String tid = chat[0].getStringExtra(SessionActivity.EXTRA_SESSION_ID);
        // The signed-in account owns the new team, alongside user3 and the tapped user5.
        assertEquals(TeamMemberType.Owner, TeamDataCache.getInstance().getTeamMember(tid, "user1").getType());
        assertNotNull(TeamDataCache.getInstance().getTeamMember(tid, "user3"));
        assertNotNull(TeamDataCache.getInstance().getTeamMember(tid, "user5"));
    }

    @Test
    public void backReportsCancelOnceAndForgetsTheCaller() {
        imLogin("user1");
        // The counter is an array so the anonymous listener can change it.
        final int[] cancels = new int[1];
        SelectionState.selectMessage(MessageBuilder.createTextMessage("", SessionTypeEnum.P2P, "看看这个"));
        // The listener is set statically on TransmitActivity, outliving one picker; the second
        // finish below shows it is cleared after the first cancel.
        TransmitActivity.setStateCallBack(new UploadCancelListener() {
            @Override
            public void onCancel() {
                cancels[0]++;
            }

            @Override
            public void onConfirm() {
                throw new AssertionError("nothing was sent");
            }
        });
        // Back (and the title bar's back) end in finish(); Robolectric's back skips the override,
        // so the tests call it.
        openPicker().finish();
        // One finish reports one cancel.
        assertEquals(1, cancels[0]);
        // A later share without a caller of its own reports to no one.
        openPicker().finish();
        // Still one: the first finish cleared the listener.
        assertEquals(1, cancels[0]);
    }

    @Test
    public void addressListGroupAndSearchFillOneSelection() {
        signInToBackend();
        imLogin("user1");
        SelectionState.selectMessage(MessageBuilder.createTextMessage("", SessionTypeEnum.P2P, "看看这个"));
        TransmitActivity picker = openPicker();

        // Opens the address-list screen; it and every screen after it stay open until the send
        // finishes the whole chain.
        picker.findViewById(R.id.ll_person).performClick();
        AddressListForChooseActivity tree = openNext(AddressListForChooseActivity.class);
        final ListView top = tree.findViewById(R.id.lv_linkman);
        // The adapter is set later, so the wait checks it is not null before counting.
        waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 3);
        tapRow(top, 0);                                  // the favourites, then the company's tree
        tapRow(top, 2);
        LinkManForChoseActivity company = openNext(LinkManForChoseActivity.class);
        final ListView departments = company.findViewById(R.id.lv_man);
        waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 5);
        // Position 1 is a department whose screen lists one member, who is picked.
        tapRow(departments, 1);
        LinkManForChoseActivity group = openNext(LinkManForChoseActivity.class);
        final ListView members = group.findViewById(R.id.lv_man);
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
        tapRow(members, 0);
        // Search is opened from the department screen, and its hit joins the same selection.
        group.findViewById(R.id.ll_search).performClick();
        IMSearchContractActivity search = openNext(IMSearchContractActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("赵");
        final ListView found = search.findViewById(R.id.lv_contracts);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        tapRow(found, 0);
        // Picks are kept in the order they were made, across three screens.
        assertEquals(Arrays.asList("user4", "user2", "user5"), SelectionState.getSelectedAccids());

        // Confirming from the search screen sends and finishes every screen in the chain, and the
        // picker reports RESULT_OK.
        confirmAndSend(search);
        waitFor(() -> picker.isFinishing() && tree.isFinishing() && company.isFinishing() && group.isFinishing()
                && search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void teamListAndPickerSearchFillOneSelection() {
        signInToBackend();
        imLogin("user1");
        SelectionState.selectMessage(MessageBuilder.createTextMessage("", SessionTypeEnum.P2P, "看看这个"));
        TransmitActivity picker = openPicker();

        picker.findViewById(R.id.ll_group).performClick();
        TeamListForChoseActivity teams = openNext(TeamListForChoseActivity.class);
        final ListView teamList = teams.findViewById(R.id.listview);
        waitFor(() -> teamList.getAdapter().getCount() == 1);
        // The team pick is stored in MODE_TEAM with the team id as its account id.
        tapRow(teamList, 0);

        // The team list stays open while the picker's own search is opened from the picker.
        picker.findViewById(R.id.ll_search).performClick();
        TransmitSearchActivity search = openNext(TransmitSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("经理");
        final ListView people = search.findViewById(R.id.lv_contacts);
        waitFor(() -> people.getAdapter().getCount() == 2);
        // Position 1 of the two people matching the query is user4.
        tapRow(people, 1);
        // The team comes first because it was picked first.
        assertEquals(Arrays.asList("1001", "user4"), SelectionState.getSelectedAccids());
        assertEquals(SelectionState.MODE_TEAM, SelectionState.getSelectedList().get(0).getObj_type());

        confirmAndSend(search);
        waitFor(() -> picker.isFinishing() && teams.isFinishing() && search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
