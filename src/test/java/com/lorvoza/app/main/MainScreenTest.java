/*
 * Exercises MainActivity across the editions selected by the manifest's "Scheme" meta-data. The
 * open(...) helper grants storage on request, stores a server-issued token, logs the IM server in
 * as user1, builds the activity with optional extras and gives queued work a turn. The no-argument
 * open() also marks first use as done. Each test calls scheme(...) before the open that should see
 * that edition. The remaining helpers read the single unhidden fragment's tag, the tab layout, a
 * tab's badge text, and the next started activity. Between them the tests cover tab switching,
 * unread badges, the guide redirect, the storage and UUID check, the phone bind, team creation,
 * double-back exit, the desktop-client alert and the menu.
 */
package com.lorvoza.app.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.ChangeMessageSendAlertActivity;
import com.lorvoza.app.activity.ChangePhoneActivity;
import com.lorvoza.app.activity.FirstGuideActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.fragment.MainContactsFragmentForBelle;
import com.netease.nim.demo.main.activity.GlobalSearchActivity1;
import com.netease.nim.demo.main.activity.RecentContractersActivity;
import com.netease.nim.demo.main.activity.TeamSearchActivity;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppPrefs;
import unnamed.SelectionState;
import unnamed.UuidFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen per edition, opened as the launcher opens it once a token is stored. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The build's edition comes from the manifest's Scheme meta-data. */
    private void scheme(String scheme) throws Exception {
        // Writes into Robolectric's mutable package info, so the value is read by activities built
        // after this call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("Scheme", scheme);
    }

    private MainActivity open(Intent extras, boolean storageGranted) {
        if (storageGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Both a backend token for LZ1001 and an IM login as user1 are set up. Messages sent to
        // user1 therefore show up as that account's unread count.
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        LocalImServer.get().login(new LoginInfo("user1", "token-user1"));
        Intent intent = new Intent(app, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The always-true condition is used only to let work already posted to the looper run
        // before the activity is inspected.
        waitFor(() -> true);
        return main;
    }

    private MainActivity open() {
        // Marking first use as done keeps the guide edition from redirecting and finishing the
        // activity. Tests that want the redirect call open(null, true) directly.
        AppPrefs.putPref("isfirst_used", false);
        return open(null, true);
    }

    private static String shown(MainActivity main) {
        String tag = null;
        // Each fragment is checked, and the assert fails if two are unhidden. The tag of the only
        // visible fragment is returned, or null if all are hidden.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("only one tab shows", tag);
                tag = f.getTag();
            }
        }
        return tag;
    }

    private static CommonTabLayout tabs(MainActivity main) {
        return main.findViewById(R.id.tab_layout);
    }

    private static TextView badge(MainActivity main, int tab) {
        // The second child of the tab's view group is read as its badge text.
        return (TextView) ((ViewGroup) tabs(main).getChildAt(tab)).getChildAt(1);
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // This consumes the next started intent, so consecutive calls see successive starts. It
        // returns null once none remain.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void opensOnTheAskedTabSwitchesTabsAndShowsUnreadCount() {
        // user2 logs in only to send one P2P text to user1. open() then logs in as user1 again,
        // which is why the first tab's badge is expected to read "1".
        LocalImServer.get().login(new LoginInfo("user2", "token-user2"));
        LocalImServer.get().sendMessage(MessageBuilder.createTextMessage("user1", SessionTypeEnum.P2P, "hi"), false);
        // Position 3 opens on the fourth tab, whose fragment tag is "personal". Clicking tab views
        // 1 and 0 then switches to "work" and "recentcontract".
        Intent extras = new Intent().putExtra("position", 3);
        AppPrefs.putPref("isfirst_used", false);
        MainActivity main = open(extras, true);

        assertEquals(4, tabs(main).getChildCount());
        assertEquals("personal", shown(main));
        ((ViewGroup) tabs(main)).getChildAt(1).performClick();
        waitFor(() -> "work".equals(shown(main)));
        assertEquals(1, tabs(main).getCurrentTab());
        ((ViewGroup) tabs(main)).getChildAt(0).performClick();
        waitFor(() -> "recentcontract".equals(shown(main)));
        assertEquals("1", badge(main, 0).getText().toString());
        assertTrue(badge(main, 0).isShown());
    }

    @Test
    public void threeTabSingleTabAndCustomContactsEditionsHaveTheirOwnTabs() throws Exception {
        // Three editions are checked in turn, each set before its open. The first has three tabs
        // and opens on "excel". The second has four tabs, where position 0 still lands on tab
        // index 2 ("excel") and "work" holds MainContactsFragmentForBelle. The third has a single
        // tab.
        scheme("epp-northwind");
        MainActivity sports = open();
        assertEquals(3, tabs(sports).getChildCount());
        assertEquals("excel", shown(sports));
        ((ViewGroup) tabs(sports)).getChildAt(1).performClick();
        waitFor(() -> "recentcontract".equals(shown(sports)));

        scheme("epp-fabrikam");
        MainActivity belle = open(new Intent().putExtra("position", 0), true);
        assertEquals(4, tabs(belle).getChildCount());
        assertEquals("excel", shown(belle));
        assertEquals(2, tabs(belle).getCurrentTab());
        assertTrue(belle.getSupportFragmentManager().findFragmentByTag("work") instanceof MainContactsFragmentForBelle);

        scheme("epp-epp");
        MainActivity single = open();
        assertEquals(1, tabs(single).getChildCount());
        assertEquals("excel", shown(single));
    }

    @Test
    public void firstUseOpensTheGuideOnlyInTheGuideEdition() throws Exception {
        // With "isfirst_used" unset, the default edition starts FirstGuideActivity with
        // from="from_main" and finishes itself. In another edition the same setup leaves the
        // activity running.
        MainActivity main = open(null, true);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("from_main", guide.getStringExtra("from"));
        assertTrue(main.isFinishing());

        scheme("epp-northwind");
        AppPrefs.putPref("isfirst_used", true);
        MainActivity sports = open(null, true);
        assertFalse(sports.isFinishing());
    }

    @Test
    public void storagePermissionThenOneTimeUuidBlacklistCheck() {
        AppPrefs.putPref("isfirst_used", false);
        // The stored "unique_uuid" file is deleted from whichever directory UuidFile uses, and the
        // device-derived id is blacklisted on the server. Together these force a new UUID to be
        // produced.
        new java.io.File(UuidFile.isExternalMounted() ? UuidFile.externalDir : UuidFile.internalDir, "unique_uuid").delete();
        server.blacklistUuid(unnamed.DeviceInfo2.getUniqueId());
        MainActivity main = open(null, false);
        // Without the grant, the activity asks for storage with request code 108. A denial is
        // expected to leave a dialog showing.
        assertEquals(108, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(108, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());

        // The grant is made in the shadow as well as reported in the result, so any check of the
        // permission also sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(108, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(UuidFile::hasUuid);
        // Once a UUID file exists, it must differ from the blacklisted device id.
        assertFalse(unnamed.DeviceInfo2.getUniqueId().equals(UuidFile.loadUuid()));

        // A second open with the UUID already stored must add no "uuid_blacklist" request to the
        // server log, so the check runs only once.
        int asked = uuidRequests();
        open(null, true);
        assertEquals(asked, uuidRequests());
    }

    private int uuidRequests() {
        int n = 0;
        // Counts log entries containing "uuid_blacklist". For example, one check made gives 1.
        for (String r : server.requestLog()) {
            n += r.contains("uuid_blacklist") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void uncheckedPhoneForcesPhoneBind() {
        // With "is_checked_phone" false, the next activity started after open() must be
        // ChangePhoneActivity.
        AppPrefs.putPref("is_checked_phone", false);
        open();
        assertEquals(ChangePhoneActivity.class.getName(), nextStarted());
    }

    @Test
    public void teamCreationResultsCreateTheTeams() {
        MainActivity main = open();
        // Request code 1 with an empty member list only produces the toast asserted below.
        main.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<String>()));
        assertEquals("请选择至少一个联系人！", ShadowToast.getTextOfLatestToast());

        // Team counts are taken before the results arrive, so the assertions compare growth rather
        // than absolute numbers.
        int normal = LocalImServer.get().searchTeams("讨论组").size();
        int advanced = LocalImServer.get().searchTeams("高级群").size();
        // Code 1 with two members is expected to add one team found under the first name, and code
        // 2 with one member one team under the second. The wait covers creation finishing after
        // the calls return.
        main.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Arrays.asList("user2", "user3"))));
        main.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Arrays.asList("user4"))));
        waitFor(() -> LocalImServer.get().searchTeams("高级群").size() == advanced + 1);
        assertEquals(normal + 1, LocalImServer.get().searchTeams("讨论组").size());
        // get(normal) picks the entry just past the earlier count, which assumes the search
        // returns teams in creation order.
        assertEquals(TeamTypeEnum.Normal, LocalImServer.get().searchTeams("讨论组").get(normal).getType());
    }

    @Test
    public void secondBackWithinTwoSecondsFinishesEverything() {
        MainActivity main = open();
        // The first back press returns false and keeps the activity open. A second press within
        // the window returns true and finishes it.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.isFinishing());
    }

    @Test
    public void desktopClientOnlineOpensTheAlert() {
        open();
        // Starts made while opening are cleared, so the intent read next is the alert's.
        shadowOf(app).clearNextStartedActivities();
        // Client type 4 must reach the alert as the "onlineclient" extra with the same type.
        LocalImServer.get().otherClientLogin(new OnlineClient(4, "Windows 10", System.currentTimeMillis()));
        waitFor(() -> true);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeMessageSendAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(4, ((OnlineClient) alert.getSerializableExtra("onlineclient")).getClientType());
    }

    @Test
    public void menuOpensSearchesAndTeamCreation() {
        AppPrefs.putPref(AppPrefs.accidKey, "user1");
        MainActivity main = open();
        shadowOf(app).clearNextStartedActivities();
        // Menu items 1, 2 and 3 start, in order, the global search, the team search and the
        // recent-contacts picker. After item 3 the selection mode reads 0.
        assertTrue(shadowOf(main).clickMenuItem(1));
        assertEquals(GlobalSearchActivity1.class.getName(), nextStarted());
        assertTrue(shadowOf(main).clickMenuItem(2));
        assertEquals(TeamSearchActivity.class.getName(), nextStarted());
        assertTrue(shadowOf(main).clickMenuItem(3));
        assertEquals(RecentContractersActivity.class.getName(), nextStarted());
        assertEquals(0, SelectionState.getMode());
    }
}
