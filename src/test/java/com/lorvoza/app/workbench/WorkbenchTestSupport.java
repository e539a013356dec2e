package com.lorvoza.app.workbench;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.entity.WorkBenchBean;
import com.lorvoza.app.fragment.MainMainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import server.WorkbenchApi;
import unnamed.AppPrefs;
import unnamed.WorkBenchAdapter2;

import static org.robolectric.Shadows.shadowOf;

/** Logs LZ1001 in and opens the main screen, whose workbench tab is the fragment tagged "excel". */
abstract class WorkbenchTestSupport extends AppTestSupport {

    static final int USER_ID = 1001;

    MainActivity main;
    MainMainFragment frag;

    WorkbenchApi api() {
        return server.workbench();
    }

    void login() {
        AppPrefs.putPref("isfirst_used", false);
        AppPrefs.putPref("user_id", USER_ID);
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
    }

    MainMainFragment openWorkbench() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        frag = (MainMainFragment) main.getSupportFragmentManager().findFragmentByTag("excel");
        return frag;
    }

    WorkBenchAdapter2 groups() {
        return (WorkBenchAdapter2) ((ExpandableListView) frag.getView().findViewById(R.id.elv_work_bench)).getExpandableListAdapter();
    }

    /** Names of the shown groups, each followed by its members' names. */
    List<String> shownGroups() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups().getGroupCount(); i++) {
            WorkBenchBean.WorkBenchGroupItem group = groups().getGroupItem(i);
            StringBuilder line = new StringBuilder(group.getGroup_name()).append(":");
            for (int j = 0; j < group.getMembers().size(); j++) {
                line.append(j == 0 ? "" : ",").append(group.getMembers().get(j).getName());
            }
            names.add(line.toString());
        }
        return names;
    }

    /** Taps a member of a shown group, through the group's grid. */
    void tap(String groupName, String memberName) {
        ExpandableListView list = frag.getView().findViewById(R.id.elv_work_bench);
        for (int g = 0; g < groups().getGroupCount(); g++) {
            WorkBenchBean.WorkBenchGroupItem group = groups().getGroupItem(g);
            for (int m = 0; m < group.getMembers().size(); m++) {
                if (groupName.equals(group.getGroup_name()) && memberName.equals(group.getMembers().get(m).getName())) {
                    View row = groups().getChildView(g, 0, true, null, list);
                    GridView grid = row.findViewById(R.id.gv_work_bench_member);
                    grid.performItemClick(null, m, m);
                    return;
                }
            }
        }
        throw new AssertionError("not shown: " + groupName + "/" + memberName + " in " + shownGroups());
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Pulls the list down as the user does. */
    void pullToRefresh(int layoutId) {
        SwipeRefreshLayout layout = frag.getView().findViewById(layoutId);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
    }

    /** The view the fragment bound to this field (ids like ll_nonet recur inside the dashboard page). */
    View view(String field) {
        return ReflectionHelpers.getField(frag, field);
    }

    /** True when none of the workbench tab's requests is still waiting for its reply. */
    boolean noRequestInFlight() {
        CompositeSubscription all = ReflectionHelpers.getField(frag.presenter.mRxManager, "compositeSubscription");
        Set<Subscription> subscriptions = ReflectionHelpers.getField(all, "subscriptions");
        if (subscriptions != null) {
            for (Subscription s : subscriptions) {
                if (!s.isUnsubscribed()) {
                    return false;
                }
            }
        }
        return true;
    }

    int count(String request) {
        int n = 0;
        for (String line : server.requestLog()) {
            if (line.endsWith(request)) {
                n++;
            }
        }
        return n;
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(manager).setActiveNetworkInfo(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        } else {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
    }
}
