/*
 * Drives the about screen for a light app under Robolectric, against the local test server and IM
 * server from the shared test support. storeDebugRow writes the token row that both the screen and
 * the workbench read. openAbout builds the screen and waits until it has loaded, and shown reads
 * one label. The first test covers a debug online app: installing adds a group to the workbench,
 * tapping its member opens the page with the stored token, recommend forwards a card, and
 * uninstalling returns to the main screen. The second test clears an offline package's cache and
 * then uninstalls it.
 */
package com.lorvoza.app.workbench;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.AboutLightAppActivity;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.activity.TransmitActivity;
import com.lorvoza.app.db.DebugLightAppInfoDBHelper;
import com.lorvoza.app.entity.AppTokenItem;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.JsonUtils;
import unnamed.SelectionState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About a light app (opened from the app page's menu): debug install and uninstall, cache, recommend. */
@RunWith(RobolectricTestRunner.class)
public class AboutLightAppTest extends WorkbenchTestSupport {

    /** A token row as the app page stores it for a debug or offline app. */
    private static void storeDebugRow(int appId, String name, String md5, String h5Url, String manifestJson) {
        // The row is built by string concatenation, so name, md5 and h5Url must not contain quotes
        // or backslashes. The token is always old-token and the user id is always 1001.
        AppTokenItem row = JsonUtils.fromJson("{\"access_token\":\"old-token\",\"user_id\":1001,\"app_info\":{\"app_id\":" + appId
                + ",\"name\":\"" + name + "\",\"run_info\":{\"run_type\":\"1\",\"md5\":\"" + md5 + "\",\"h5_url\":\"" + h5Url + "\"}}}", AppTokenItem.class);
        // The manifest is set after parsing, not in the JSON. The online test passes null. The
        // offline test passes a manifest whose current field, 2.0.1, is the version the screen
        // later shows.
        row.getApp_info().getRun_info().setAppManifestJson(manifestJson);
        // The row goes into the debug table, which is keyed per user, app and md5 (as DatabaseTest
        // checks). A second call with the same md5 replaces the row.
        DebugLightAppInfoDBHelper.getInstance().save(row);
    }

    private AboutLightAppActivity openAbout(Intent intent) {
        AboutLightAppActivity about = Robolectric.buildActivity(AboutLightAppActivity.class, intent).setup().get();
        // The recommend button becomes enabled once loading is done, so callers read rows and
        // labels only after this wait.
        waitFor(() -> about.findViewById(R.id.tv_light_app_recommend).isEnabled());
        return about;
    }

    private String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void debugOnlineAppInstallsOntoTheWorkbenchOpensRecommendsAndUninstalls() throws Exception {
        // Both logins are needed: the app login for the workbench, and the IM login because
        // recommend sends the card through the local IM server.
        login();
        LocalImServer.get().login(new LoginInfo("user1", "token-user1"));
        openWorkbench();
        waitFor(() -> groups().getGroupCount() == 2);
        String appUrl = server.url() + "lightapp/203/index.html";
        String debugUri = "epp-contoso://debug?app_id=203&type=1&app_url=" + URLEncoder.encode(appUrl, "UTF-8");
        // Here the md5 column holds the whole debug URI, so the page's md5 extra and the token
        // lookup below both use that URI as the key.
        storeDebugRow(203, "考勤", debugUri, appUrl, null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutLightAppActivity.class);
        intent.putExtra("extra_app_id", 203);
        intent.putExtra("extra_code", "old-token");
        intent.putExtra("uri_scheme_debug", debugUri);
        // These extras select debug-online mode, which is why the uninstall button first offers to
        // install the debug build.
        intent.putExtra("EXTRA_LIGHTAPP_FROM_DEBUG_ONLINE", true);
        intent.putExtra("extra_show_bottom_operate_view", true);
        intent.putExtra("extra_from_type", 2);
        AboutLightAppActivity about = openAbout(intent);
        List<String> rows = texts(about.findViewById(R.id.container));
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("基本信息", "开发者", "罗沃萨开放平台", "服务", "服务时间", "09:00-18:00")));
        assertEquals("安装调试版", shown(about, R.id.tv_light_app_uninstall));

        // Install: the workbench gains the installed group; its member opens the debug page.
        about.findViewById(R.id.tv_light_app_uninstall).performClick();
        // Idling the main looper runs the posted install work before the label and toast are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("卸载调试版", shown(about, R.id.tv_light_app_uninstall));
        assertEquals("调试版已安装", ShadowToast.getTextOfLatestToast());
        assertEquals("离线轻应用:考勤", shownGroups().get(2));
        // Drains an earlier started intent so the wait below sees only what the tap starts.
        nextStarted();
        tap("离线轻应用", "考勤");
        Intent[] page = new Intent[1];
        // Keeps reading started intents until one targets the app page, skipping others. The
        // one-element array lets the lambda hand that intent out.
        waitFor(() -> (page[0] = nextStarted()) != null && AppPageActivity.class.getName().equals(page[0].getComponent().getClassName()));
        assertEquals("from_platform_online_debug", page[0].getStringExtra("from"));
        assertEquals(debugUri, page[0].getStringExtra("md5"));
        assertEquals(appUrl, page[0].getStringExtra("appUrl"));
        // The page must carry the token stored for this user, app and debug URI, which ties the
        // workbench launch to the row written above.
        assertEquals(page[0].getStringExtra("token"), DebugLightAppInfoDBHelper.getInstance().findAppToken(USER_ID, 203, debugUri).getAccess_token());

        // Recommend: a card with a short link, forwarded to the contact picked.
        about.findViewById(R.id.tv_light_app_recommend).performClick();
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (picker[0] = startedForResult(about, TransmitActivity.class)) != null);
        SelectionState.addItem(SelectionState.createContact("user2", "李娜", "", SelectionState.MODE_CONTACT));
        // Returning RESULT_OK with one contact selected makes the screen forward the card, so
        // exactly one P2P message to user2 is expected.
        shadowOf(about).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, LocalImServer.get().queryMessages("user2", SessionTypeEnum.P2P).size());

        // Uninstall: back to the main screen, the group is gone.
        about.findViewById(R.id.tv_light_app_uninstall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Uninstalling finishes the screen and restarts the main activity with the uninstall flag
        // set, after which the workbench is back to two groups.
        assertTrue(about.isFinishing());
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("extra_uninstall_light_app", false));
        assertEquals("调试版已卸载", ShadowToast.getTextOfLatestToast());
        assertEquals(2, groups().getGroupCount());
    }

    @Test
    public void offlinePackageCacheIsClearedAndThePackageUninstalled() {
        login();
        openWorkbench();
        waitFor(() -> groups().getGroupCount() == 2);
        // A directory named after the md5 under the files dir stands for the unpacked package;
        // clearing the cache must delete it.
        File pack = new File(RuntimeEnvironment.getApplication().getFilesDir(), "md5-204");
        assertTrue(pack.mkdirs());
        storeDebugRow(204, "公告", "md5-204", "", "{\"current\":\"2.0.1\",\"md5\":\"md5-204\"}");
        // Records the md5 for app 204 in preferences; clearing the cache must reset getLightApp to
        // an empty string.
        AppPrefs.saveLightApp("md5-204", 204);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutLightAppActivity.class);
        intent.putExtra("extra_app_id", 204);
        intent.putExtra("extra_md5", "md5-204");
        intent.putExtra("extra_can_uninstall", true);
        intent.putExtra("extra_can_clean_cache", true);
        intent.putExtra("extra_from_type", 2);
        intent.putExtra("extra_show_bottom_operate_view", true);
        // The debug scheme for app 204 comes from the test API rather than being written out here.
        intent.putExtra("uri_scheme_debug", api().schemeOf(204));
        AboutLightAppActivity about = openAbout(intent);
        assertTrue(texts(about.findViewById(R.id.container)).contains("2.0.1"));
        assertEquals("卸载", shown(about, R.id.tv_light_app_uninstall));

        // Clearing the cache first shows a dialog; the clean starts only once its positive button
        // is clicked.
        about.findViewById(R.id.rl_light_app_clean_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pack.exists());
        assertEquals("", AppPrefs.getLightApp(204, "md5-204"));
        // Drains the earlier started intent so that the next one read is the one started after the
        // clean.
        nextStarted();
        // The screen finishes only after time passes, so this waits for the finish before checking
        // the toast and the main-screen restart.
        waitWhileTimePasses(() -> about.isFinishing());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Uninstalling drops the stored app info, which the workbench's installed group is built from.
        AppPrefs.saveAppInfoJson("204", "md5-204", "{\"app_id\":204,\"name\":\"公告\",\"run_info\":{\"md5\":\"md5-204\"}}");
        // The same intent opens a fresh screen; its uninstall must reset the stored app info to an
        // empty string.
        AboutLightAppActivity again = openAbout(intent);
        again.findViewById(R.id.tv_light_app_uninstall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppPrefs.getAppInfoJson("204", "md5-204"));
        assertEquals("轻应用已卸载", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }
}
