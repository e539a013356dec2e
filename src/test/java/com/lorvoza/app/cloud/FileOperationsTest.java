/*
 * Exercises rename, single delete, batch delete, new folder creation and name validation on the
 * user file screen, checking the server's pan storage as well as the list. The local open builds
 * the extras the file screen reads (space type, space id, path and display name) and waits until
 * the listing has loaded. Each sub-screen is picked up with startNext and confirmed through its
 * title bar's menu2 button, and each outcome is read after the list reloads. Names that are taken
 * are refused by the server. Malformed names are refused locally, and the request log shows that
 * no create or rename request was sent.
 */
package com.lorvoza.app.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.activity.MoveFileActivity;
import com.lorvoza.app.cloudstorage.activity.NewFolderActivity;
import com.lorvoza.app.cloudstorage.activity.RenameFolderActivity;
import com.lorvoza.app.cloudstorage.activity.UserFileActivity;
import com.lorvoza.app.widget.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest extends CloudTestSupport {

    /**
     * Opens the file screen on a private-space folder. A path of "/" with a null name is the root,
     * and "/Documents" with its name is that subfolder.
     */
    private UserFileActivity open(String pwd, String name) {
        Bundle extras = new Bundle();
        extras.putString("extra_space_type", "PRIVATE");
        extras.putString("extra_space_id", "1001");
        extras.putString("extra_pwd", pwd);
        extras.putString("extra_file_name", name);
        Intent intent = new Intent(app, UserFileActivity.class).putExtras(extras);
        UserFileActivity activity = open(UserFileActivity.class, intent);
        // Waits for a non-empty list, so a folder with no entries would never satisfy this wait.
        waitFor(() -> !names(fileList(activity)).isEmpty());
        return activity;
    }

    /**
     * The multi-select title ends with the count of selected rows in parentheses, as in "(2)".
     */
    private String multiSelectTitle(UserFileActivity activity) {
        return ((TitleBarView) activity.findViewById(R.id.titlebar_multi_select)).getTitleView().getText().toString();
    }

    @Test
    public void renameKeepsAFilesExtensionAndAFoldersWholeName() {
        UserFileActivity documents = open("/Documents", "Documents");
        ListView list = fileList(documents);

        row(list, "plan.docx").findViewById(R.id.tv_rename).performClick();
        RenameFolderActivity rename = startNext(RenameFolderActivity.class);
        EditText name = rename.findViewById(R.id.et_new_folder_name);
        // For a file, the edit box holds only the base name, "plan" from "plan.docx". The
        // extension is added back on save, so "plan v2" becomes "plan v2.docx".
        assertEquals("plan", name.getText().toString());
        name.setText("plan v2");
        menu2(rename, R.id.titlebar).performClick();
        waitFor(() -> names(list).contains("plan v2.docx"));
        assertTrue(rename.isFinishing());

        row(list, "Reports").findViewById(R.id.tv_rename).performClick();
        RenameFolderActivity folder = startNext(RenameFolderActivity.class);
        EditText folderName = folder.findViewById(R.id.et_new_folder_name);
        // A folder's whole name is kept, so "Reports 2.0" is not split into a name and an
        // extension.
        assertEquals("Reports", folderName.getText().toString());
        folderName.setText("Reports 2.0");
        menu2(folder, R.id.titlebar).performClick();
        waitFor(() -> names(list).contains("Reports 2.0"));
        // The folder's contents move with it on the server.
        assertTrue(server.pan().exists(USER, "/Documents/Reports 2.0/q1.pdf"));
    }

    @Test
    public void deleteOneAsksFirstAndDeletesInTheFolderOnScreenEvenAfterACancelledMove() {
        UserFileActivity documents = open("/Documents", "Documents");
        ListView list = fileList(documents);
        row(list, "plan.docx").findViewById(R.id.tv_move).performClick();
        // The move screen is left with back. The delete that follows must still act in /Documents.
        startNext(MoveFileActivity.class).onBackPressed();
        row(list, "plan.docx").findViewById(R.id.tv_delete).performClick();
        // Delete asks first, and nothing is removed until the dialog's positive button is pressed.
        confirmDialog();
        waitFor(() -> names(list).equals(asList("Reports")));
        assertFalse(server.pan().exists(USER, "/Documents/plan.docx"));
    }

    @Test
    public void batchDeleteRemovesTheSelectedRows() {
        UserFileActivity root = open("/", null);
        ListView list = fileList(root);
        root.findViewById(R.id.tv_multi_select).performClick();
        menu2(root, R.id.titlebar_multi_select).performClick();
        // The first press of menu2 selects all five rows, and the second clears them all.
        waitFor(() -> multiSelectTitle(root).endsWith("(5)"));
        menu2(root, R.id.titlebar_multi_select).performClick();
        waitFor(() -> multiSelectTitle(root).endsWith("(0)"));

        row(list, "Photos").findViewById(R.id.rl_item).performClick();
        row(list, "notes.txt").findViewById(R.id.rl_item).performClick();
        waitFor(() -> multiSelectTitle(root).endsWith("(2)"));
        // This is the bottom bar's delete, which acts on the selection and not on a single row.
        root.findViewById(R.id.rl_bottom_operate).findViewById(R.id.tv_delete).performClick();
        confirmDialog();
        waitFor(() -> names(list).equals(asList("Documents", "minutes.docx", "budget.xlsx")));
        // Deleting the Photos folder removes its contents on the server too.
        assertFalse(server.pan().exists(USER, "/Photos/logo.png"));
    }

    @Test
    public void newFolderIsCreatedInTheFolderOnScreen() {
        UserFileActivity documents = open("/Documents", "Documents");
        documents.findViewById(R.id.tv_new_folder).performClick();
        NewFolderActivity newFolder = startNext(NewFolderActivity.class);
        ((EditText) newFolder.findViewById(R.id.et_new_folder_name)).setText(" Invoices ");
        // The name was typed with spaces on both sides. It is trimmed to "Invoices" before the
        // folder is created.
        menu2(newFolder, R.id.titlebar).performClick();
        waitFor(() -> names(fileList(documents)).contains("Invoices"));
        assertTrue(server.pan().exists(USER, "/Documents/Invoices"));
        assertTrue(newFolder.isFinishing());
    }

    @Test
    public void takenNamesAreRefusedByTheServerAndTheScreenStays() {
        UserFileActivity root = open("/", null);
        row(fileList(root), "Photos").findViewById(R.id.tv_rename).performClick();
        RenameFolderActivity rename = startNext(RenameFolderActivity.class);
        ((EditText) rename.findViewById(R.id.et_new_folder_name)).setText("Documents");
        // Renaming Photos to the existing Documents is refused by the server, and the rename
        // screen stays open.
        menu2(rename, R.id.titlebar).performClick();
        waitFor(() -> "该名称已存在".equals(lastToast()));
        assertFalse(rename.isFinishing());

        root.findViewById(R.id.tv_new_folder).performClick();
        NewFolderActivity newFolder = startNext(NewFolderActivity.class);
        ((EditText) newFolder.findViewById(R.id.et_new_folder_name)).setText("Documents");
        // The toast is cleared so that the next wait cannot match the toast left by the rename.
        ShadowToast.reset();
        menu2(newFolder, R.id.titlebar).performClick();
        waitFor(() -> "该名称已存在".equals(lastToast()));
        assertFalse(newFolder.isFinishing());
        // Neither refusal changed the root, which still lists five entries.
        assertEquals(5, names(fileList(root)).size());
    }

    @Test
    public void badNamesAreRefusedBeforeAnyRequest() {
        UserFileActivity root = open("/", null);
        root.findViewById(R.id.tv_new_folder).performClick();
        NewFolderActivity newFolder = startNext(NewFolderActivity.class);
        EditText folderName = newFolder.findViewById(R.id.et_new_folder_name);
        for (String bad : new String[]{"a/b", "what?", "..", "tab\there"}) {
            folderName.setText(bad);
            // Each bad name gives the file name error at once. The bad name is passed as the
            // assertion message to show which input failed.
            menu2(newFolder, R.id.titlebar).performClick();
            assertEquals(bad, app.getString(R.string.file_name_error), lastToast());
        }
        folderName.setText("   ");
        // A name of only spaces gives a different message from the malformed names.
        menu2(newFolder, R.id.titlebar).performClick();
        assertEquals(app.getString(R.string.please_input_folder_name), lastToast());
        assertFalse(newFolder.isFinishing());

        row(fileList(root), "notes.txt").findViewById(R.id.tv_rename).performClick();
        RenameFolderActivity rename = startNext(RenameFolderActivity.class);
        ((EditText) rename.findViewById(R.id.et_new_folder_name)).setText("to*do");
        menu2(rename, R.id.titlebar).performClick();
        assertEquals(app.getString(R.string.file_name_error), lastToast());
        // Pending work runs once, so any request these taps had sent would be in the log before it
        // is checked.
        waitFor(() -> true);
        for (String request : server.requestLog()) {
            assertFalse(request, request.contains("pan/create_folder") || request.contains("pan/rename"));
        }
    }
}
