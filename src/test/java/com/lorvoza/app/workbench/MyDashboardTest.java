/*
 * Checks that choosing a different dashboard on the my-dashboards screen changes what the
 * workbench shows once its tab is back. The test logs in, waits for the workbench groups, leaves
 * the tab, opens the screen through its URL scheme and taps the second entry. It then waits for
 * the backend to record the new dashboard, returns to the workbench tab, and waits for the
 * dashboard fragment to carry the new app id.
 */
package com.lorvoza.app.workbench;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.flyco.tablayout.CommonTabLayout;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.MyDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.UrlOpenUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My dashboards, opened by its link (e.g. a personal-centre row): switching the workbench's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class MyDashboardTest extends WorkbenchTestSupport {

    /**
     * Reads the appId argument of the child fragment in R.id.dashboard, which changes only when
     * the workbench replaces that fragment.
     */
    private String dashboardAppId() {
        return frag.getChildFragmentManager().findFragmentById(R.id.dashboard).getArguments().getString("appId");
    }

    @Test
    public void choosingAnotherDashboardShowsItWhenTheWorkbenchIsBack() {
        login();
        openWorkbench();
        waitFor(() -> groups().getGroupCount() == 2);
        // 206 is the dashboard the backend starts LZ1001 with.
        assertEquals("206", dashboardAppId());
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab index 3 leaves the workbench and index 2 brings it back later, so the later return
        // is what triggers the reload.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Drains the pending start so that the next nextStarted returns the intent openUrl makes.
        nextStarted();
        UrlOpenUtils.openUrl(main, "epp-contoso://my_dashboard");
        Intent link = nextStarted();
        // The link is implicit, so resolving it through the package manager checks that the
        // manifest maps the scheme to this screen.
        ResolveInfo target = main.getPackageManager().resolveActivity(link, 0);
        assertEquals(MyDashboardActivity.class.getName(), target.activityInfo.name);
        MyDashboardActivity mine = Robolectric.buildActivity(MyDashboardActivity.class, link).setup().get();
        ListView list = mine.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View second = list.getAdapter().getView(1, null, list);
        // The image marks the chosen dashboard, and the second entry starts without it.
        assertEquals(View.GONE, second.findViewById(R.id.image).getVisibility());
        list.performItemClick(second, 1, 1);
        // Waiting on the server's record, 207 for LZ1001, shows the switch reached the backend,
        // not just the list.
        waitFor(() -> api().dashboardOf("LZ1001") == 207);
        waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertEquals("切换仪表盘成功，请到工作台查看", ShadowToast.getTextOfLatestToast());

        // The workbench reloads once it is shown again.
        tabs.getChildAt(2).performClick();
        waitFor(() -> "207".equals(dashboardAppId()));
    }
}
