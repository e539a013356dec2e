/*
 * Checks the store picker: loading the store list handed over through the application, sorting it
 * by pinyin initial, searching it, and returning the picked store. The picker reads the JSON from
 * BaseApplication.tempStorListJsonStr and starts StoreDataIntentService, which the test runs by
 * hand before idling the main looper so the results reach the adapter. Picking a row ends the
 * screen with result code 378 and the store as a DashMenuItem extra.
 */
package com.lorvoza.app.workbench;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.ChooseMenuForDashBoardActivity;
import com.lorvoza.app.jsbeen.DashMenuItem;
import com.lorvoza.app.service.StoreDataIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.SortAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The store picker a page opens through ui.storePicker: sorted A–Z by pinyin, searched, picked. */
@RunWith(RobolectricTestRunner.class)
public class StorePickerTest extends WorkbenchTestSupport {

    /**
     * Reads the names in adapter order, so a whole sorted or filtered list can be compared at
     * once.
     */
    private static List<String> names(SortAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }

    @Test
    public void storesAreSortedSearchedAndPicked() {
        // What the page hands over (JsApiRegistrar keeps it in the application before starting the picker).
        BaseApplication.getInstance().tempStorListJsonStr = "{\"currentShop\":{\"id\":\"S01\",\"name\":\"北京店\"},\"items\":["
                + "{\"id\":\"S04\",\"name\":\"1号店\"},{\"id\":\"S01\",\"name\":\"北京店\"},"
                + "{\"id\":\"S03\",\"name\":\"成都店\"},{\"id\":\"S02\",\"name\":\"Apple Store\"}]}";
        ChooseMenuForDashBoardActivity picker = Robolectric.buildActivity(ChooseMenuForDashBoardActivity.class).setup().get();
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StoreDataIntentService.class.getName(), work.getComponent().getClassName());
        // Robolectric records started services but does not run them, so the service is built from
        // the recorded intent and its handler runs on this thread.
        Robolectric.buildIntentService(StoreDataIntentService.class, work).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = picker.findViewById(R.id.country_lvcountry);
        SortAdapter adapter = (SortAdapter) list.getAdapter();
        // The Latin name comes first, then the two Chinese names by pinyin initial B and C, and
        // the name starting with a digit comes last, although it came first in the input.
        assertEquals(Arrays.asList("Apple Store", "北京店", "成都店", "1号店"), names(adapter));
        // currentShop fills the header separately from the list entries.
        assertEquals("北京店", ((TextView) picker.findViewById(R.id.storename)).getText().toString());
        // getPositionForSection gives the first index with that section letter: 'C' is at index 2,
        // and 'D' has no entry, so it returns -1.
        assertEquals(2, adapter.getPositionForSection('C'));
        assertEquals(-1, adapter.getPositionForSection('D'));

        ((EditText) picker.findViewById(R.id.clear_et)).setText("cd");
        waitFor(() -> names(adapter).equals(Arrays.asList("成都店")));
        // Idling again lets the RecyclerView lay out the filtered row, so that a view holder
        // exists at position 0.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_store_name).performClick();
        assertEquals(378, shadowOf(picker).getResultCode());
        DashMenuItem chosen = (DashMenuItem) shadowOf(picker).getResultIntent().getSerializableExtra("choose");
        assertEquals("S03", chosen.getId());
        assertEquals("成都店", chosen.getName());
    }
}
