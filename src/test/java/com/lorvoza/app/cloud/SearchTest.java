/*
 * Tests of SearchFileActivity, reached from the root title bar's menu view. A search runs when the
 * text field receives the IME search action. Results include items inside subfolders: a folder
 * result opens a UserFileActivity for that folder, and a file result opens a preview. The search
 * history is read back from its list adapter through history, and it persists between search
 * screens.
 */
package com.lorvoza.app.cloud;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.PreviewFileActivity;
import com.lorvoza.app.cloudstorage.activity.SearchFileActivity;
import com.lorvoza.app.cloudstorage.activity.UserFileActivity;
import com.lorvoza.app.cloudstorage.entity.FileSearchKeyItem;
import com.lorvoza.app.widget.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends CloudTestSupport {

    private SearchFileActivity openSearch() {
        UserFileActivity root = open(UserFileActivity.class, new Intent(app, UserFileActivity.class));
        ((TitleBarView) root.findViewById(R.id.titlebar_normal)).getMenuView().performClick();
        return startNext(SearchFileActivity.class);
    }

    private static void search(SearchFileActivity search, String key) {
        EditText field = search.findViewById(R.id.clear_et);
        field.setText(key);
        // The search is triggered by the keyboard's search action on the field, not by a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> history(SearchFileActivity search) {
        ListView list = search.findViewById(R.id.lv_search_history);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            keys.add(((FileSearchKeyItem) list.getAdapter().getItem(i)).search_key);
        }
        return keys;
    }

    @Test
    public void searchFindsFilesInSubfoldersAndOpensThem() {
        SearchFileActivity search = openSearch();
        // An upper-case key still finds the Reports folder, which sits at the root.
        search(search, "REPORT");
        ListView results = search.findViewById(R.id.lv_file);
        waitFor(() -> names(results).equals(asList("Reports")));
        results.performItemClick(null, 0, 0);
        UserFileActivity reports = startNext(UserFileActivity.class);
        waitFor(() -> names(fileList(reports)).equals(asList("q1.pdf")));
        // Opening a result also ends the search screen.
        assertTrue(search.isFinishing());

        SearchFileActivity again = openSearch();
        // A new search screen lists the key used on an earlier one.
        assertEquals(asList("REPORT"), history(again));
        search(again, "q1");
        ListView found = again.findViewById(R.id.lv_file);
        waitFor(() -> names(found).equals(asList("q1.pdf")));
        found.performItemClick(null, 0, 0);
        PreviewFileActivity preview = startNext(PreviewFileActivity.class);
        assertEquals("q1.pdf", ((TitleBarView) preview.findViewById(R.id.titlebar)).getTitleView().getText().toString());

        SearchFileActivity none = openSearch();
        search(none, "nothing like this");
        // When nothing matches, the ll_no_history_data view is what gets shown.
        waitFor(() -> none.findViewById(R.id.ll_no_history_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void historyKeepsTheLastTenOnceEachNewestFirst() {
        SearchFileActivity search = openSearch();
        // key1 through key11 are eleven keys, one more than the list holds, so key1 is dropped.
        for (int i = 1; i <= 11; i++) {
            search(search, "key" + i);
        }
        // Searching key5 again moves it to the front instead of adding a second copy. The result
        // is key5, key11…key6, key4, key3, key2: ten entries in all.
        search(search, "key5");
        SearchFileActivity again = openSearch();
        assertEquals(asList("key5", "key11", "key10", "key9", "key8", "key7", "key6", "key4", "key3", "key2"), history(again));

        ((ListView) again.findViewById(R.id.lv_search_history)).performItemClick(null, 3, 0);
        assertEquals("key9", ((EditText) again.findViewById(R.id.clear_et)).getText().toString());
        // Tapping a history entry fills the field and makes that key the newest one, as a new
        // screen then shows.
        assertEquals("key9", history(openSearch()).get(0));

        // Clearing shows the empty view at once, and the history stays empty on the next screen
        // too.
        again.findViewById(R.id.ll_delete_search_history).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_no_history_data).getVisibility());
        assertTrue(history(openSearch()).isEmpty());
    }
}
