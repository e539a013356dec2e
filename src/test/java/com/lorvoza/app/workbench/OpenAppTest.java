/*
 * Checks how tapping apps in the workbench grid opens them: online with a fresh token, repeated
 * taps within one second, offline from stored tokens, and the built-in tools. Each test logs in,
 * opens the workbench, waits for its two groups and drains one pending activity start, so that
 * later reads see only what the taps start. openedPage skips any start that is not the app page.
 * Offline, a page opens only when both a stored token row and a cache path pref, whose directory
 * exists, are present.
 */
package com.lorvoza.app.workbench;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.cloudstorage.activity.CloudDiskHomePageActivity;
import com.lorvoza.app.cloudstorage.activity.FileTransferAssistantActivity;
import com.lorvoza.app.db.LightAppInfoDBHelper;
import com.lorvoza.app.entity.AppTokenItem;
import com.lorvoza.app.entity.MainPageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import unnamed.AppPrefs;
import unnamed.JsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a light app from the workbench grid: online, the one-second guard, offline. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppTest extends WorkbenchTestSupport {

    /**
     * Consumes started intents until one targets AppPageActivity; the skipped ones are gone
     * afterwards, and null means no such start was pending.
     */
    private Intent openedPage() {
        Intent next;
        while ((next = nextStarted()) != null) {
            if (AppPageActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void onlineTapGetsATokenOpensThePageAndStoresTheTokenRow() {
        login();
        openWorkbench();
        waitFor(() -> groups().getGroupCount() == 2);
        nextStarted();
        tap("我的应用", "审批");
        Intent[] page = new Intent[1];
        // The array lets the lambda keep the intent it found, since a lambda can only capture
        // effectively final locals.
        waitFor(() -> (page[0] = openedPage()) != null);
        assertEquals("201", page[0].getStringExtra("appId"));
        assertEquals("审批", page[0].getStringExtra("app_name"));
        // The tokens carry the app id 201 and user id 1001 as prefixes from the backend, followed
        // by a varying part.
        assertTrue(page[0].getStringExtra("token").startsWith("app-201-1001-"));
        assertTrue(page[0].getStringExtra("jwt").startsWith("jwt-1001-"));
        assertEquals(api().schemeOf(201), ((MainPageItem) page[0].getParcelableExtra("content")).getScheme());
        // The token is also saved per user and app, which is what the offline test relies on
        // later.
        AppTokenItem row = LightAppInfoDBHelper.getInstance().findAppToken(USER_ID, 201);
        assertEquals(page[0].getStringExtra("token"), row.getAccess_token());
        assertEquals("审批", row.getApp_info().getName());

        // A second tap within a second opens nothing; after it, the page opens again.
        int codes = count("code/app_code");
        tap("我的应用", "审批");
        // An unchanged app_code count shows the guard stops the second tap before any request.
        assertEquals(codes, count("code/app_code"));
        assertNull(openedPage());
        // Advancing the main looper clock by one second is what lets the next tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap("我的应用", "审批");
        waitFor(() -> openedPage() != null);
    }

    @Test
    public void offlineOpensOnlyAStoredOfflineAppWithItsCache() {
        login();
        openWorkbench();
        waitFor(() -> groups().getGroupCount() == 2);
        setOnline(false);
        nextStarted();

        // No stored token: the no-permission dialog; its button reloads the workbench.
        tap("我的应用", "报销");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertNull(openedPage());

        // A stored token of run type "2" and its cached files open the page from the database.
        AppTokenItem token = JsonUtils.fromJson("{\"access_token\":\"stored-token\",\"jwt\":\"stored-jwt\",\"user_id\":1001,"
                + "\"app_info\":{\"app_id\":202,\"name\":\"报销\",\"run_info\":{\"run_type\":\"2\",\"md5\":\"md5-202\"}}}", AppTokenItem.class);
        LightAppInfoDBHelper.getInstance().save(token);
        tap("我的应用", "报销");
        // A token row alone is not enough: without a cache path for this user and app, nothing
        // opens.
        assertNull(openedPage());

        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lightapp/202");
        assertTrue(cache.mkdirs());
        // The pref key joins user id and app id, here 1001_202, and its value is the cache
        // directory relative to the files dir created above.
        AppPrefs.putPref(USER_ID + "_202", "lightapp/202");
        tap("我的应用", "报销");
        Intent page = openedPage();
        assertNotNull(page);
        assertEquals("stored-token", page.getStringExtra("token"));
        assertEquals("stored-jwt", page.getStringExtra("jwt"));
        assertEquals("md5-202", page.getStringExtra("md5"));
    }

    @Test
    public void cloudDiskAndFileTransferAssistantOpenFromCommonTools() {
        login();
        openWorkbench();
        waitFor(() -> groups().getGroupCount() == 2);
        nextStarted();
        tap("常用工具", "网盘");
        assertEquals(CloudDiskHomePageActivity.class.getName(), main.getPackageManager().resolveActivity(nextStarted(), 0).activityInfo.name);
        tap("常用工具", "文件传输助手");
        assertEquals(FileTransferAssistantActivity.class.getName(), main.getPackageManager().resolveActivity(nextStarted(), 0).activityInfo.name);
    }
}
