package com.lorvoza.app.workbench;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.db.DatabaseHelper;
import com.lorvoza.app.db.DebugLightAppInfoDBHelper;
import com.lorvoza.app.db.LightAppInfoDBHelper;
import com.lorvoza.app.db.StatisticsDBHelper;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.WorkBenchBean;
import com.lorvoza.app.fragment.MainMainFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import server.WorkbenchApi;
import unnamed.AppPrefs;
import unnamed.WorkBenchAdapter2;

import static org.robolectric.Shadows.shadowOf;

/**
 * Area B tests: logs LZ1001 in and opens the main screen, whose workbench tab is the fragment
 * tagged "excel"; taps, waits and the state the screens keep.
 */
abstract class WorkbenchTestSupport extends AppTestSupport {

    static final int USER_ID = 1001;

    private static NetworkInfo network;

    MainActivity main;
    MainMainFragment frag;

    /**
     * The app keeps process-wide database singletons that would carry one test's rows into the
     * next; a process starts with none (AppTestSupport forgets the local broadcasts).
     */
    @After
    public void forgetProcessSingletons() {
        SQLiteDatabase db = ReflectionHelpers.getField(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()), "mDb");
        if (db != null) {
            db.close();
        }
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(LightAppInfoDBHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DebugLightAppInfoDBHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(StatisticsDBHelper.class, "instance", null);
    }

    WorkbenchApi api() {
        return server.workbench();
    }

    void login() {
        AppPrefs.putPref("isfirst_used", false);
        AppPrefs.putPref("user_id", USER_ID);
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
    }

    void openWorkbench() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        frag = (MainMainFragment) main.getSupportFragmentManager().findFragmentByTag("excel");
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

    /** Taps a member of a workbench group. */
    void tap(String groupName, String memberName) {
        tapIn(frag.getView().findViewById(R.id.elv_work_bench), groupName, memberName);
    }

    /** Taps a member in one of the screens' group lists, whose child rows are grids (any group if null). */
    static void tapIn(ExpandableListView list, String groupName, String memberName) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            WorkBenchBean.WorkBenchGroupItem group = (WorkBenchBean.WorkBenchGroupItem) adapter.getGroup(g);
            List<MainPageItem> members = group.getMembers();
            for (int m = 0; m < members.size(); m++) {
                if ((groupName == null || groupName.equals(group.getGroup_name())) && memberName.equals(members.get(m).getName())) {
                    View row = adapter.getChildView(g, 0, true, null, list);
                    GridView grid = row.findViewById(R.id.gv_work_bench_member);
                    grid.performItemClick(null, m, m);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("not listed: " + groupName + "/" + memberName);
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

    /** How many requests the backend stand-in got for this path. */
    int count(String path) {
        int n = 0;
        for (String line : server.requestLog()) {
            if (line.endsWith(path)) {
                n++;
            }
        }
        return n;
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online && manager.getActiveNetworkInfo() != null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** Like waitFor, but lets the clock run too (for toasts and delays that end a screen). */
    static void waitWhileTimePasses(Callable<Boolean> condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next start of that screen (skipping others), or null. */
    static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** A copy made through a Parcel, as Android hands intents between activities. */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Every text shown under a view, in order. */
    static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.addAll(texts(group.getChildAt(i)));
            }
        }
        return all;
    }
}
