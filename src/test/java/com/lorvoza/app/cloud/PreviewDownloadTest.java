/*
 * Tests of PreviewFileActivity opened by tapping a root row. A previewable file loads the server's
 * preview page, while notes.txt shows a not-supported view instead. The title bar's more menu
 * renames a file and then deletes it. Downloading writes the server's bytes under the download
 * directory, and a second tap on the same bottom button opens the saved file. menuItem and
 * clickText find a menu entry in the latest dialog by its visible text.
 */
package com.lorvoza.app.cloud;

import android.Manifest;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.PreviewFileActivity;
import com.lorvoza.app.cloudstorage.activity.RenameFolderActivity;
import com.lorvoza.app.cloudstorage.activity.UserFileActivity;
import com.lorvoza.app.widget.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import unnamed.CloudStoragePaths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewDownloadTest extends CloudTestSupport {

    /**
     * Each call opens a new root listing, so the two calls in the first test stack two root
     * activities.
     */
    private PreviewFileActivity openFile(String name) {
        Intent intent = new Intent(app, UserFileActivity.class);
        UserFileActivity root = open(UserFileActivity.class, intent);
        waitFor(() -> names(fileList(root)).contains(name));
        row(fileList(root), name).findViewById(R.id.rl_item).performClick();
        return startNext(PreviewFileActivity.class);
    }

    @Test
    public void previewLoadsThePreviewPageOfPreviewableFilesOnly() {
        PreviewFileActivity preview = openFile("minutes.docx");
        WebView web = preview.findViewById(R.id.webview);
        // The preview URL is loaded after the activity starts, so the test waits for it before
        // checking its prefix.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "pan/preview/"));

        PreviewFileActivity text = openFile("notes.txt");
        // For notes.txt the not-supported view is shown and the web view is hidden.
        assertEquals(View.VISIBLE, text.findViewById(R.id.notsupport).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.webview).getVisibility());
    }

    /** Opens the preview's more menu and taps the item. */
    private static void menuItem(PreviewFileActivity preview, String item) {
        menu2(preview, R.id.titlebar).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The entry is found by searching the dialog's whole view tree, starting from its decor
        // view.
        clickText(menu.getWindow().getDecorView(), item);
    }

    /**
     * Depth-first search that clicks the first TextView whose text matches exactly and returns
     * that click's result. If performClick returns false, the search goes on to later views. It
     * returns false when no view matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void previewMenuRenamesAndThenDeletesTheFile() {
        PreviewFileActivity preview = openFile("minutes.docx");
        menuItem(preview, "重命名");
        RenameFolderActivity rename = startNext(RenameFolderActivity.class);
        ((EditText) rename.findViewById(R.id.et_new_folder_name)).setText("board minutes");
        menu2(rename, R.id.titlebar).performClick();
        TitleBarView title = preview.findViewById(R.id.titlebar);
        // Only the base name is typed, and the extension is kept: "board minutes" becomes "board
        // minutes.docx", shown as the preview's title.
        waitFor(() -> "board minutes.docx".equals(title.getTitleView().getText().toString()));
        assertTrue(server.pan().exists(USER, "/board minutes.docx"));

        menuItem(preview, "删除");
        // Deletion waits for the confirmation dialog. Once it goes through, the preview finishes
        // itself.
        confirmDialog();
        waitFor(preview::isFinishing);
        assertFalse(server.pan().exists(USER, "/board minutes.docx"));
    }

    @Test
    public void downloadSavesTheFileAndThenOpensIt() throws Exception {
        // Write permission is granted first so that saving to external storage can proceed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreviewFileActivity preview = openFile("minutes.docx");
        TextView bar = preview.findViewById(R.id.tv_download);
        preview.findViewById(R.id.fl_bottom_download).performClick();
        // The bar switching to the open-with-another-app text marks that the download has
        // finished.
        waitFor(() -> app.getString(R.string.file_open_use_other_app).equals(bar.getText().toString()));

        // Files are saved under DOWNLOAD_DIR, then the space type, then the file name.
        File saved = new File(CloudStoragePaths.DOWNLOAD_DIR + "/PRIVATE/minutes.docx");
        assertArrayEquals(server.pan().file(USER, "/minutes.docx"), Files.readAllBytes(saved.toPath()));

        // Once the file is saved, the same button starts an ACTION_VIEW intent for the local copy
        // instead of downloading again.
        preview.findViewById(R.id.fl_bottom_download).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("minutes.docx", open.getData().getLastPathSegment());
    }
}
