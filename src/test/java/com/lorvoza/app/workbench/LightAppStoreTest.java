/*
 * Opens the light-app store from the workbench's "更多" tile and drives its about and edit screens
 * under Robolectric. openStore fills the store and all-apps fields the tests share. returnToStore
 * hands a finished child screen's result code and intent back to the store, as the system would.
 * Each test ends by checking three things: the my-app ids saved on the test server, the store's
 * grid, and the workbench group after its reload.
 */
package com.lorvoza.app.workbench;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.activity.LightAppStoreAboutActivity;
import com.lorvoza.app.activity.LightAppStoreActivity;
import com.lorvoza.app.activity.LightAppStoreEditActivity;
import com.lorvoza.app.entity.MainPageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The light-app store from the workbench's "更多": open, about and add, edit and save. */
@RunWith(RobolectricTestRunner.class)
public class LightAppStoreTest extends WorkbenchTestSupport {

    /**
     * Set by openStore, which every test must call first.
     */
    private LightAppStoreActivity store;
    private ExpandableListView all;

    private void openStore() {
        login();
        openWorkbench();
        waitFor(() -> groups().getGroupCount() == 2);
        nextStarted();
        tap("我的应用", "更多");
        Intent intent = nextStarted();
        assertEquals(LightAppStoreActivity.class.getName(), intent.getComponent().getClassName());
        // The workbench passes its three my-apps to the store as a parcelable list extra.
        assertEquals(3, intent.getParcelableArrayListExtra("extra_my_light_apps").size());
        store = Robolectric.buildActivity(LightAppStoreActivity.class, parcelled(intent)).setup().get();
        all = store.findViewById(R.id.elv_light_app);
        // Four groups in the all-apps list mark the end of loading.
        waitFor(() -> all.getExpandableListAdapter().getGroupCount() == 4);
    }

    /** Hands the finished screen's result to the store, as Android does. */
    private void returnToStore(ShadowActivity.IntentForResult started, android.app.Activity finished) {
        assertTrue(finished.isFinishing());
        // The request intent is the one the store started with; the result intent goes through
        // parcelled, like every intent handed to a built screen here.
        shadowOf(store).receiveResult(started.intent, shadowOf(finished).getResultCode(), parcelled(shadowOf(finished).getResultIntent()));
    }

    private int shownMine() {
        return ((GridView) store.findViewById(R.id.gv_my_light_app)).getAdapter().getCount();
    }

    @Test
    public void addedAppOpensOthersShowAboutWhereAddSavesTheList() {
        openStore();
        nextStarted();
        // An app already among mine opens straight away with the store as its source; an app not
        // yet added opens the about screen instead.
        tapIn(all, null, "审批");
        Intent page = nextStarted();
        assertEquals(AppPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("from_light_appstore", page.getStringExtra("from"));
        assertEquals("201", page.getStringExtra("appId"));

        tapIn(all, null, "考勤");
        ShadowActivity.IntentForResult aboutStart = startedForResult(store, LightAppStoreAboutActivity.class);
        assertEquals(LightAppStoreActivity.REQUEST_CODE_ABOUT_LIGHT_APP, aboutStart.requestCode);
        LightAppStoreAboutActivity about = Robolectric.buildActivity(LightAppStoreAboutActivity.class, parcelled(aboutStart.intent)).setup().get();

        // Preview offline without a stored token only says there is no permission.
        setOnline(false);
        about.findViewById(R.id.tv_light_app_preview).performClick();
        assertEquals("您没有该应用的使用权限", ShadowToast.getTextOfLatestToast());
        setOnline(true);

        about.findViewById(R.id.tv_light_app_add).performClick();
        waitWhileTimePasses(() -> about.isFinishing());
        // Adding appends app 203 after the three existing ids, so the saved order is 201, 202,
        // 204, 203.
        assertEquals(Arrays.asList(201, 202, 204, 203), api().myAppIds("LZ1001"));
        assertEquals(LightAppStoreActivity.RESULT_CODE_SET_MY_LIGHT_APP_LIST, shadowOf(about).getResultCode());
        returnToStore(aboutStart, about);
        assertEquals(4, shownMine());
        // The store's refresh broadcast reloads the workbench.
        waitFor(() -> count("privilege/new_my_workbench") == 2 && noRequestInFlight());
        assertEquals("我的应用:审批,报销,公告,考勤,更多", shownGroups().get(0));
    }

    @Test
    public void editRemovesAndAddsThenSavesAfterTheUnsavedPrompt() {
        openStore();
        store.findViewById(R.id.rl_my_light_app_edit).performClick();
        ShadowActivity.IntentForResult editStart = startedForResult(store, LightAppStoreEditActivity.class);
        assertEquals(LightAppStoreActivity.REQUEST_CODE_SET_MY_LIGHT_APP_LIST, editStart.requestCode);
        LightAppStoreEditActivity edit = Robolectric.buildActivity(LightAppStoreEditActivity.class, parcelled(editStart.intent)).setup().get();
        RecyclerView mine = edit.findViewById(R.id.rv_my_light_app);
        assertEquals(3, mine.getAdapter().getItemCount());
        // Idling lets the recycler lay out, so the view holder at position 1 is found before its
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the item at position 1, which the saved ids below show is app 202.
        mine.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_light_app_set_status).performClick();
        ExpandableListView choices = edit.findViewById(R.id.elv_all_light_app);
        tapIn(choices, null, "日程");
        tapIn(choices, null, "销售看板");
        // A tip dialog is showing after the two adds, and it is dismissed before the list is read.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.button_know).performClick();
        List<MainPageItem> now = ((com.lorvoza.app.adapter.LightAppEditAdapter) mine.getAdapter()).getData();
        // Three items, minus one removed, plus two added, gives four.
        assertEquals(4, now.size());

        // Back with changes asks whether to save; saving sends the list in its order.
        edit.onBackPressed();
        // Going back with unsaved changes shows this prompt; its positive button saves the list.
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitWhileTimePasses(() -> edit.isFinishing());
        // The saved ids keep the edited order: 201 and 204 remain, followed by the two added apps,
        // 205 and 206.
        assertEquals(Arrays.asList(201, 204, 205, 206), api().myAppIds("LZ1001"));
        assertEquals(LightAppStoreActivity.RESULT_CODE_SET_MY_LIGHT_APP_LIST, shadowOf(edit).getResultCode());
        returnToStore(editStart, edit);
        assertEquals(4, shownMine());
        // The workbench reloads; the dashboard member is left out of the my-apps grid.
        waitFor(() -> count("privilege/new_my_workbench") == 2 && noRequestInFlight());
        assertEquals("我的应用:审批,公告,日程,更多", shownGroups().get(0));
    }
}
