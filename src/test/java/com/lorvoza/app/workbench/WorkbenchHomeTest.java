/*
 * Checks how the workbench tab loads: groups and its single dashboard, keeping the offline cache
 * on errors, the no-network page until connectivity returns, reloads on local broadcasts, and the
 * limits on expired JWTs and bad app keys. Each test logs in, opens the main screen and waits on
 * adapter state or on the backend's request counts. Most counts are read together with
 * noRequestInFlight, so that every pending request has finished first. The cache file
 * json_for_work_bench, named by user id, is what the offline paths render from.
 */
package com.lorvoza.app.workbench;

import android.support.v4.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.lorvoza.app.R;
import com.lorvoza.app.entity.Commands;
import com.lorvoza.app.fragment.AppPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import unnamed.AppLauncher;
import unnamed.AppPrefs;
import unnamed.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workbench tab: config, JWT and groups; the dashboard; the offline cache; JWT expiry. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchHomeTest extends WorkbenchTestSupport {

    /**
     * The workbench fragment's child fragments, which these tests expect to be only the dashboard
     * page.
     */
    private List<Fragment> dashboards() {
        return frag.getChildFragmentManager().getFragments();
    }

    /**
     * Reads the workbench JSON the fragment cached for user 1001.
     */
    private String cache() {
        return FileUtils.readFile(RuntimeEnvironment.getApplication(), "json_for_work_bench", String.valueOf(USER_ID));
    }

    @Test
    public void showsGroupsFilteredByTypeAndOneDashboard() {
        // My apps (group type 2) hold a member of type 3; the chosen dashboard is a type-3 group.
        api().setMyApps("LZ1001", 201, 206, 204);
        login();
        openWorkbench();
        waitFor(() -> groups().getGroupCount() == 2);
        // Three apps are set, and the expected list is what remains after the group-type filter,
        // while 206 shows up as the dashboard's appId below.
        assertEquals(Arrays.asList("我的应用:审批,公告,更多", "常用工具:考勤,日程,网盘,文件传输助手"), shownGroups());
        assertEquals(1, dashboards().size());
        Fragment first = dashboards().get(0);
        assertTrue(first instanceof AppPageFragment);
        assertEquals("for_dashboard", first.getArguments().getString("from"));
        assertEquals("206", first.getArguments().getString("appId"));

        pullToRefresh(R.id.swipe_ly);
        // A refresh replaces the dashboard fragment with a new instance instead of adding a second
        // one, which the size check after it confirms.
        waitFor(() -> dashboards().get(0) != first);
        assertEquals(1, dashboards().size());
        assertEquals(2, groups().getGroupCount());
    }

    @Test
    public void errorReplyKeepsTheOfflineCacheWhichRendersOffline() {
        login();
        openWorkbench();
        waitFor(() -> groups().getGroupCount() == 2);
        String good = cache();
        assertTrue(good.contains("常用工具"));

        // Stopping the server makes the reload fail, which must show mNoNetView and leave the
        // cache exactly as it was.
        server.stop();
        pullToRefresh(R.id.swipe_ly);
        waitFor(() -> view("mNoNetView").getVisibility() == View.VISIBLE);
        assertEquals(good, cache());

        setOnline(false);
        // Emptying the adapter first shows that the groups listed next come from the cache, not
        // from the earlier load.
        groups().setGroups(new java.util.ArrayList<>());
        pullToRefresh(R.id.swipe_ly);
        assertEquals(Arrays.asList("我的应用:审批,报销,公告,更多", "常用工具:考勤,日程,网盘,文件传输助手"), shownGroups());
        assertEquals(View.GONE, view("mNoNetView").getVisibility());
        // The dashboard shows the no-network placeholder over the page.
        FrameLayout dashboard = (FrameLayout) view("dashborad");
        // The placeholder is the last child of the dashboard frame, which puts it above the page.
        ViewGroup placeholder = (ViewGroup) dashboard.getChildAt(dashboard.getChildCount() - 1);
        assertEquals("网络不可用", ((TextView) placeholder.getChildAt(0)).getText().toString());
    }

    @Test
    public void offlineWithoutCacheShowsNoNetPageUntilTheNetworkReturns() {
        login();
        setOnline(false);
        openWorkbench();
        assertEquals(View.VISIBLE, view("mNoNetView").getVisibility());
        ((CommonTabLayout) main.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        setOnline(true);
        // The restored network is announced by this broadcast, which must lead the tab to reload
        // its groups and hide mNoNetView.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> groups().getGroupCount() == 2);
        assertEquals(View.GONE, view("mNoNetView").getVisibility());
    }

    @Test
    public void refreshBroadcastsReloadAndAJwtRefreshDropsJwtAndConfig() {
        login();
        openWorkbench();
        waitFor(() -> groups().getGroupCount() == 2 && noRequestInFlight());
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(main);

        // The server's "refresh workbench" command arrives as REFRESH_DASGBOARD.
        local.sendBroadcast(new Intent(Commands.REFRESH_DASGBOARD));
        // A count of 2 means exactly one more workbench request, the first load plus this reload.
        waitFor(() -> count("privilege/new_my_workbench") == 2 && noRequestInFlight());

        // Another screen got 2202 for the workbench JWT: a new config and a new JWT are fetched.
        String jwt = AppPrefs.getJwtForWorkBench();
        AppLauncher.sendWorkbenchJwtRefresh(main, 2202);
        // After the 2202 refresh, the workbench is fetched a third time and the config a second
        // time, and the stored JWT differs from before.
        waitFor(() -> count("privilege/new_my_workbench") == 3 && noRequestInFlight());
        assertEquals(2, count("config/client_const"));
        assertTrue(!jwt.equals(AppPrefs.getJwtForWorkBench()));
    }

    @Test
    public void expiredJwtIsRenewedThreeTimesAtMostAndABadAppKeyRefetchesConfig() {
        api().setIssueExpiredJwts(true);
        login();
        openWorkbench();
        // With every JWT expired, the first load plus three renewals makes four workbench and four
        // app_code requests, while config is fetched once and no groups are shown.
        waitFor(() -> count("privilege/new_my_workbench") == 4 && noRequestInFlight());
        assertEquals(4, count("code/app_code"));
        assertEquals(4, count("privilege/new_my_workbench"));
        assertEquals(1, count("config/client_const"));
        assertEquals(0, groups().getGroupCount());

        // A stored config whose app key the server no longer takes (2201) is dropped and fetched again.
        api().setIssueExpiredJwts(false);
        AppPrefs.saveConfigClientConst("{\"result\":{\"workbench_info\":{\"app_id\":100,\"app_key\":\"old-key\"}}}");
        AppPrefs.saveJwtForWorkBench("");
        // Resetting retryCount keeps the earlier renewals from blocking this load, so the stored
        // old key and empty JWT lead to the 2201 path.
        frag.retryCount = 0;
        pullToRefresh(R.id.swipe_ly);
        waitFor(() -> groups().getGroupCount() == 2);
        assertEquals(2, count("config/client_const"));
        // The refetched config replaces the stored one with the key the server now takes.
        assertTrue(AppPrefs.getConfigClientConst().contains("workbench-app-key"));
    }
}
