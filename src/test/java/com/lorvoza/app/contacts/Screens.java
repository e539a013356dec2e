package com.lorvoza.app.contacts;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.MainActivity;
import com.lorvoza.app.entity.ContractsItem;
import com.lorvoza.app.entity.SearchContractItem;
import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;
import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the contact tests do on the screens. */
final class Screens {

    static final Application app = RuntimeEnvironment.getApplication();

    private Screens() {
    }

    /** Signed in as LZ1001 (IM user1) with the first-use guide done and storage granted. */
    static void signIn(BackendServer server) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppPrefs.putPref("token", server.issueToken("LZ1001"));
        AppPrefs.putPref("user_id", 1001);
        AppPrefs.putPref(AppPrefs.accidKey, "user1");
        AppPrefs.putPref("isfirst_used", false);
        LocalImServer.get().login(new LoginInfo("user1", "token-user1"));
    }

    /** The build's edition comes from the manifest's Scheme meta-data. */
    static void scheme(String scheme) throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("Scheme", scheme);
    }

    /** The main screen of the last {@link #contactsTab}. */
    static ActivityController<MainActivity> main;

    /** The main screen with its contacts tab chosen; returns the tab's list. */
    static ListView contactsTab() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        ListView list = main.get().findViewById(R.id.lv_linkman);
        tab(list, 1);
        return list;
    }

    /** Taps a tab of the main screen that holds the view. */
    static void tab(View inMain, int position) {
        ((ViewGroup) inMain.getRootView().findViewById(R.id.tab_layout)).getChildAt(position).performClick();
    }

    /** The view with this id on the list's screen part (the main screen's tabs reuse ids). */
    static View near(ListView list, int id) {
        View parent = list;
        while (parent.findViewById(id) == null) {
            parent = (View) parent.getParent();
        }
        return parent.findViewById(id);
    }

    /** Taps the search box above the list. */
    static void openSearch(ListView list) {
        near(list, R.id.ll_search).performClick();
    }

    /** Group names and people's names, as the list shows them. */
    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContractsItem) {
                ContractsItem c = (ContractsItem) item;
                names.add(c.getObj_type() == 1 ? c.getGroup() : c.getName_cn());
            } else if (item instanceof SearchContractItem) {
                names.add(((SearchContractItem) item).getName_cn());
            }
        }
        return names;
    }

    static int position(ListView list, String name) {
        int at = rows(list).indexOf(name);
        assertTrue(name + " in " + rows(list), at >= 0);
        return at;
    }

    static void click(ListView list, String name) {
        int at = position(list, name);
        list.performItemClick(null, at, at);
    }

    static void longClick(ListView list, String name) {
        int at = position(list, name);
        list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
    }

    /** The screen the app started last, built and shown. */
    static <T extends Activity> T next(Class<T> type) {
        return nextScreen(type).get();
    }

    static <T extends Activity> ActivityController<T> nextScreen(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Back from the screen on top to the one below it (which was paused meanwhile). */
    static void back(ActivityController<?> top, ActivityController<?> below) {
        top.pause().stop().destroy();
        below.resume();
    }

    /** Taps the item with this text in the dialog on top. */
    static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View item = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, item);
        item.performClick();
    }

    /** Taps the row that shows this text. */
    static void tap(View root, String text) {
        View row = find(root, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitForRows(ListView list, String... expected) {
        try {
            AppTestSupport.waitFor(() -> Arrays.asList(expected).equals(rows(list)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), rows(list));
            throw e;
        }
    }
}
