/*
 * Opens the cloud disk through the app's URL scheme, browses the user's file tree and checks sort
 * orders. openScheme hands a URL to UrlOpenUtils, takes the intent the app then started, and
 * confirms that the package manager resolves it to the expected activity. That checks the manifest
 * filters and not only the intent's class. openMyDisk opens the cloud home page from that intent,
 * and the home page itself starts the user file screen. The tests wait on list contents because
 * each listing is loaded asynchronously.
 */
package com.lorvoza.app.cloud;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.activity.CloudDiskHomePageActivity;
import com.lorvoza.app.cloudstorage.activity.FileTransferAssistantActivity;
import com.lorvoza.app.cloudstorage.activity.UserFileActivity;
import com.lorvoza.app.widget.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.UrlOpenUtils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends CloudTestSupport {

    private Intent openScheme(String url, Class<?> expected) {
        UrlOpenUtils.openUrl(app, url);
        Intent view = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager proves that a filter in the manifest matches the
        // scheme URL.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(expected.getName(), target.activityInfo.name);
        return view;
    }

    private UserFileActivity openMyDisk() {
        open(CloudDiskHomePageActivity.class, openScheme("epp-contoso://native/cloud_disk", CloudDiskHomePageActivity.class));
        // The home page starts the user file screen without a tap, and startNext picks that start
        // up.
        return startNext(UserFileActivity.class);
    }

    @Test
    public void myDiskOpensFromTheAppSchemeAndBrowsesIntoSubfolders() {
        UserFileActivity root = openMyDisk();
        ListView list = fileList(root);
        waitFor(() -> names(list).size() == 5);
        // time order (newest first) by default, folders first
        assertEquals(asList("Photos", "Documents", "notes.txt", "minutes.docx", "budget.xlsx"), names(list));
        TitleBarView bar = root.findViewById(R.id.titlebar_normal);
        TextView subtitle = (TextView) ((ViewGroup) bar.getMiddleView()).getChildAt(1);
        // 10L << 30 is 10,737,418,240 bytes, or 10 GiB. It is formatted with the same Formatter so
        // that the units match the quota shown in the subtitle.
        String total = Formatter.formatFileSize(app, 10L << 30);
        // The subtitle reads "(used/total)", where the used part is any size with a unit.
        waitFor(() -> subtitle.getText().toString().matches("\\(.+ .?B/" + total + "\\)"));

        // row builds a fresh view for the entry, and clicking its rl_item runs the adapter's
        // handler for that file.
        row(list, "Documents").findViewById(R.id.rl_item).performClick();
        UserFileActivity documents = startNext(UserFileActivity.class);
        waitFor(() -> names(fileList(documents)).equals(asList("Reports", "plan.docx")));
        assertEquals("Documents", ((TitleBarView) documents.findViewById(R.id.titlebar_normal)).getTitleView().getText().toString());

        row(fileList(documents), "Reports").findViewById(R.id.rl_item).performClick();
        UserFileActivity reports = startNext(UserFileActivity.class);
        waitFor(() -> names(fileList(reports)).equals(asList("q1.pdf")));

        // The file transfer scheme URL must resolve to its own screen too.
        open(FileTransferAssistantActivity.class, openScheme("epp-contoso://native/file_transfer_assistant", FileTransferAssistantActivity.class));
    }

    @Test
    public void sortOrdersByNameTimeAndSizeKeepFoldersFirst() {
        UserFileActivity root = openMyDisk();
        ListView list = fileList(root);
        waitFor(() -> names(list).size() == 5);
        CheckBox order = root.findViewById(R.id.cb_order);
        ListView orders = root.findViewById(R.id.lv_order);

        // The checkbox opens the order list. Position 0 sorts by name, 2 by size and 1 by time,
        // and folders stay first in each.
        order.performClick();
        orders.performItemClick(null, 0, 0);
        waitFor(() -> names(list).equals(asList("Documents", "Photos", "budget.xlsx", "minutes.docx", "notes.txt")));
        // The checkbox label takes the chosen order's name.
        assertEquals(app.getString(R.string.order_by_name), order.getText().toString());

        order.performClick();
        orders.performItemClick(null, 2, 0);
        waitFor(() -> names(list).equals(asList("Documents", "Photos", "minutes.docx", "budget.xlsx", "notes.txt")));

        order.performClick();
        orders.performItemClick(null, 1, 0);
        // Position 1 brings back the default time order seen when the list first loaded.
        waitFor(() -> names(list).equals(asList("Photos", "Documents", "notes.txt", "minutes.docx", "budget.xlsx")));
    }
}
