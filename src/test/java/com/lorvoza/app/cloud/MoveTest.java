/*
 * Robolectric tests of moving files and folders. Each test starts at the root listing and taps a
 * move control, which opens a MoveFileActivity for the top level. It then walks down through one
 * stacked MoveFileActivity per folder and saves into the current level. Afterwards it checks the
 * root list and the fake server's store. openRoot and tap wait before they act because each
 * listing loads after the activity opens.
 */
package com.lorvoza.app.cloud;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.activity.MoveFileActivity;
import com.lorvoza.app.cloudstorage.activity.NewFolderActivity;
import com.lorvoza.app.cloudstorage.activity.UserFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoveTest extends CloudTestSupport {

    private UserFileActivity openRoot() {
        UserFileActivity root = open(UserFileActivity.class, new Intent(app, UserFileActivity.class));
        // Five is the seeded root: Documents, Photos, minutes.docx, notes.txt and budget.xlsx. The
        // batch test expects three rows after moving two of them, which matches this count.
        waitFor(() -> names(fileList(root)).size() == 5);
        return root;
    }

    /** Taps the named folder of a move level. */
    private static void tap(ListView list, String name) {
        // A level's rows arrive after it opens, so the name must be listed before its index can be
        // used.
        waitFor(() -> names(list).contains(name));
        // The click is made by adapter position, taken from the name's index in the displayed
        // names. No row view is passed (null) and the id is 0.
        list.performItemClick(null, names(list).indexOf(name), 0);
    }

    @Test
    public void moveOneIntoAChosenFolder() {
        UserFileActivity root = openRoot();
        row(fileList(root), "minutes.docx").findViewById(R.id.tv_move).performClick();
        MoveFileActivity top = startNext(MoveFileActivity.class);
        tap(fileList(top), "Documents");
        MoveFileActivity documents = startNext(MoveFileActivity.class);
        // plan.docx shows that the Documents level has loaded its own listing before the save is
        // pressed.
        waitFor(() -> names(fileList(documents)).contains("plan.docx"));
        documents.findViewById(R.id.tv_save_to_current_folder).performClick();
        // The file leaving the root list shows both that the move finished and that the root
        // reloaded its listing.
        waitFor(() -> !names(fileList(root)).contains("minutes.docx"));
        assertTrue(server.pan().exists(USER, "/Documents/minutes.docx"));
        // Saving ends every move level in the chain, not only the one where the save was pressed.
        assertTrue(top.isFinishing() && documents.isFinishing());
    }

    @Test
    public void aFolderMadeWhileMovingIsListedThereAndTakesTheFile() {
        UserFileActivity root = openRoot();
        row(fileList(root), "minutes.docx").findViewById(R.id.tv_move).performClick();
        tap(fileList(startNext(MoveFileActivity.class)), "Documents");
        MoveFileActivity documents = startNext(MoveFileActivity.class);
        tap(fileList(documents), "Reports");
        // The test enters Reports and presses back, which returns it to the Documents level before
        // it makes a folder there.
        startNext(MoveFileActivity.class).onBackPressed();
        documents.findViewById(R.id.tv_new_folder).performClick();
        NewFolderActivity newFolder = startNext(NewFolderActivity.class);
        ((EditText) newFolder.findViewById(R.id.et_new_folder_name)).setText("Archive");
        // menu2 on the title bar submits the typed folder name.
        menu2(newFolder, R.id.titlebar).performClick();
        // Archive must show up in the Documents level's existing list once the new-folder screen
        // is done, without reopening that level.
        tap(fileList(documents), "Archive");
        MoveFileActivity archive = startNext(MoveFileActivity.class);
        archive.findViewById(R.id.tv_save_to_current_folder).performClick();
        waitFor(() -> !names(fileList(root)).contains("minutes.docx"));
        assertTrue(server.pan().exists(USER, "/Documents/Archive/minutes.docx"));
    }

    @Test
    public void batchMoveTakesEverySelectedRow() {
        UserFileActivity root = openRoot();
        root.findViewById(R.id.tv_multi_select).performClick();
        // In multi-select mode, tapping a row's rl_item selects it; here Photos and then notes.txt
        // are selected.
        row(fileList(root), "Photos").findViewById(R.id.rl_item).performClick();
        row(fileList(root), "notes.txt").findViewById(R.id.rl_item).performClick();
        // The move control used here sits in the bottom operation bar, not in a row.
        root.findViewById(R.id.rl_bottom_operate).findViewById(R.id.tv_move).performClick();
        MoveFileActivity top = startNext(MoveFileActivity.class);
        tap(fileList(top), "Documents");
        MoveFileActivity documents = startNext(MoveFileActivity.class);
        waitFor(() -> names(fileList(documents)).contains("plan.docx"));
        documents.findViewById(R.id.tv_save_to_current_folder).performClick();
        // The comparison uses equals on the list, so the three remaining root rows must appear in
        // exactly this order.
        waitFor(() -> names(fileList(root)).equals(asList("Documents", "minutes.docx", "budget.xlsx")));
        // Photos is moved as a whole folder, and its content logo.png ends up beneath it.
        assertTrue(server.pan().exists(USER, "/Documents/Photos/logo.png"));
        assertTrue(server.pan().exists(USER, "/Documents/notes.txt"));
    }

    @Test
    public void aFolderCannotGoIntoItselfNorWhereItIs() {
        UserFileActivity root = openRoot();
        row(fileList(root), "Documents").findViewById(R.id.tv_move).performClick();
        MoveFileActivity top = startNext(MoveFileActivity.class);
        // Choosing the folder that is being moved as its own target is refused with a toast.
        tap(fileList(top), "Documents");
        assertEquals(app.getString(R.string.file_cannot_move), lastToast());
        // No further move level is started after the refusal.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The top level is where Documents already sits, so saving there is refused as well, with
        // a different message.
        top.findViewById(R.id.tv_save_to_current_folder).performClick();
        assertEquals(app.getString(R.string.file_has_exit), lastToast());
        waitFor(() -> true);
        // Every logged request is checked, and the request text is used as the failure message. A
        // pan/move request anywhere means one of the refusals still reached the server.
        for (String request : server.requestLog()) {
            assertFalse(request, request.contains("pan/move"));
        }
    }
}
