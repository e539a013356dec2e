/*
 * Tests of FileTransferListActivity's download and upload tabs, each split into an uncompleted
 * list and a completed list. Downloads are started from a file preview. Uploads are fed into a
 * folder by answering the photo picker's intent with a file written to DCIM. list measures and
 * lays out a tab's RecyclerView so that its row views exist and can be read by child index. The
 * fake server can stall a download or hold an upload chunk, which lets pause and resume be checked
 * midway. The last test switches the stored user id to show that another user's transfer records
 * are not listed.
 */
package com.lorvoza.app.cloud;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.activity.FileTransferListActivity;
import com.lorvoza.app.cloudstorage.activity.UserFileActivity;
import com.lorvoza.app.activity.PreviewFileActivity;
import com.lorvoza.app.cloudstorage.fragment.FileDownloadListFragment;
import com.lorvoza.app.cloudstorage.fragment.FileUploadListFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import unnamed.AppPrefs;
import unnamed.CloudStoragePaths;
import unnamed.DownloadTask;
import unnamed.DownloadTaskUtil;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferTest extends CloudTestSupport {

    private UserFileActivity open(String pwd) {
        Bundle extras = new Bundle();
        extras.putString("extra_space_type", "PRIVATE");
        extras.putString("extra_space_id", "1001");
        extras.putString("extra_pwd", pwd);
        UserFileActivity activity = open(UserFileActivity.class, new Intent(app, UserFileActivity.class).putExtras(extras));
        // The wait needs at least one row, so this helper never returns for an empty folder.
        waitFor(() -> !names(fileList(activity)).isEmpty());
        return activity;
    }

    private byte[] upload(UserFileActivity folder, String name, int size) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The random generator is seeded with the size, so a given size always produces the same
        // bytes.
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        // menu2 starts the picker. The test takes that intent and returns RESULT_OK with the
        // file's absolute path under SELECTED_PHOTOS, as a picker would.
        menu2(folder, R.id.titlebar_normal).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        shadowOf(folder).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(singletonList(file.getAbsolutePath()))));
        return bytes;
    }

    private static <F extends Fragment> F tab(FileTransferListActivity list, Class<F> type) {
        // The tab fragment is found by its class among the attached fragments. If there is none,
        // an AssertionError fails the test.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A fresh holder of the row at this position, bound as the list would bind it. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView recycler, int position) {
        // The raw Adapter type is why the unchecked warning is suppressed. The holder is created
        // and bound outside the RecyclerView's own layout, so it works whether or not the list has
        // laid out any rows.
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private PreviewFileActivity download(UserFileActivity folder, String name) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> names(fileList(folder)).contains(name));
        row(fileList(folder), name).findViewById(R.id.rl_item).performClick();
        PreviewFileActivity preview = startNext(PreviewFileActivity.class);
        preview.findViewById(R.id.fl_bottom_download).performClick();
        return preview;
    }

    private FileTransferListActivity openTransfers(UserFileActivity folder) {
        folder.findViewById(R.id.iv_file_transfer_list).performClick();
        return startNext(FileTransferListActivity.class);
    }

    private static RecyclerView list(FileTransferListActivity transfers, Class<? extends Fragment> tab, int id) {
        RecyclerView recycler = tab(transfers, tab).getView().findViewById(id);
        // The width is exactly 1080 and the height is at most 1920; the layout then uses the
        // measured height. This makes the RecyclerView create child views for the rows that fit.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler;
    }

    private static String rowName(RecyclerView recycler, int position) {
        // The child index stands for the adapter position only while every row fits on screen and
        // the list has not scrolled.
        return ((TextView) recycler.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Swipes the row open and taps its delete item. */
    private static void swipeDelete(RecyclerView recycler, int position) {
        SwipeMenuLayout swipe = (SwipeMenuLayout) recycler.getChildAt(position);
        // The right menu is opened with a duration of 0, and computeScroll settles it. The delete
        // text is then found and its parent view is clicked.
        swipe.smoothOpenRightMenu(0);
        swipe.computeScroll();
        TextView delete = findText(swipe, "删除");
        ((View) delete.getParent()).performClick();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void finishedDownloadsOpenAndAreDeletedBySwipeOrSelection() {
        UserFileActivity root = open("/");
        // Each download is waited on until it finishes, so the three complete in this order.
        for (String name : new String[]{"notes.txt", "minutes.docx", "budget.xlsx"}) {
            TextView bar = download(root, name).findViewById(R.id.tv_download);
            waitFor(() -> app.getString(R.string.file_open_use_other_app).equals(bar.getText().toString()));
        }
        FileTransferListActivity transfers = openTransfers(root);
        waitFor(() -> list(transfers, FileDownloadListFragment.class, R.id.recyclerView_has_completed).getChildCount() == 3);
        RecyclerView done = list(transfers, FileDownloadListFragment.class, R.id.recyclerView_has_completed);
        // Completed downloads are listed in the order they finished, which puts minutes.docx
        // second.
        assertEquals("minutes.docx", rowName(done, 1));

        done.getChildAt(1).findViewById(R.id.rl_item).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("minutes.docx", open.getData().getLastPathSegment());

        swipeDelete(done, 1);
        confirmDialog();
        // After confirmation, both the row and the saved file are removed.
        waitFor(() -> list(transfers, FileDownloadListFragment.class, R.id.recyclerView_has_completed).getChildCount() == 2);
        assertEquals("notes.txt", rowName(done, 0));
        assertEquals("budget.xlsx", rowName(done, 1));
        assertFalse(new File(CloudStoragePaths.DOWNLOAD_DIR + "/PRIVATE/minutes.docx").exists());

        // menu2 enters selection mode, the first row (notes.txt) is selected, and the bottom bar
        // deletes it after confirmation.
        menu2(transfers, R.id.titlebar_normal).performClick();
        list(transfers, FileDownloadListFragment.class, R.id.recyclerView_has_completed).getChildAt(0).findViewById(R.id.rl_item).performClick();
        tab(transfers, FileDownloadListFragment.class).getView().findViewById(R.id.rl_bottom_operate).performClick();
        confirmDialog();
        waitFor(() -> list(transfers, FileDownloadListFragment.class, R.id.recyclerView_has_completed).getChildCount() == 1);
        assertEquals("budget.xlsx", rowName(done, 0));
        TextView count = tab(transfers, FileDownloadListFragment.class).getView().findViewById(R.id.tv_has_completed_count);
        // The completed header ends with the remaining count in brackets: one row after two
        // deletions.
        assertEquals(app.getString(R.string.file_download_has_completed) + "(1)", count.getText().toString());
    }

    @Test
    public void stalledDownloadPausesAndResumesWhereItStopped() throws Exception {
        // A 3 MiB file, stalled after its first 1 MiB, or 1048576 bytes.
        byte[] movie = new byte[3 * 1024 * 1024];
        new Random(7).nextBytes(movie);
        server.pan().putFile(USER, "/movie.mp4", movie);
        server.pan().stallNextDownload(1024 * 1024);
        UserFileActivity root = open("/");
        download(root, "movie.mp4");
        waitFor(() -> server.pan().downloadStalled());
        FileTransferListActivity transfers = openTransfers(root);
        waitFor(() -> list(transfers, FileDownloadListFragment.class, R.id.recyclerView_uncompleted).getChildCount() == 1);
        // The only queued task is taken from the task map so its progress can be read.
        DownloadTask task = DownloadTaskUtil.getInstance().getTaskMap().values().iterator().next();
        // While the server is stalled, progress stays at exactly the stall point.
        waitFor(() -> task.progress.currentSize == 1024 * 1024);

        View row = list(transfers, FileDownloadListFragment.class, R.id.recyclerView_uncompleted).getChildAt(0);
        row.findViewById(R.id.iv_operate_status).performClick();
        assertEquals(app.getString(R.string.file_download_pause), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        // A second tap resumes the paused download, which then moves to the completed list.
        row.findViewById(R.id.iv_operate_status).performClick();
        waitFor(() -> list(transfers, FileDownloadListFragment.class, R.id.recyclerView_has_completed).getChildCount() == 1);
        assertArrayEquals(movie, Files.readAllBytes(new File(CloudStoragePaths.DOWNLOAD_DIR + "/PRIVATE/movie.mp4").toPath()));
        // A single Range request starting at 1048576 shows that the resume continued from the
        // stall point rather than from zero.
        assertEquals(asList("bytes=1048576-"), server.pan().rangesServed());
    }

    @Test
    public void finishedUploadsOpenAndAreDeletedBySwipeOrSelection() throws Exception {
        UserFileActivity photos = open("/Photos");
        upload(photos, "a.jpg", 1000);
        // Each upload is waited on until it is listed before the next one starts.
        waitFor(() -> names(fileList(photos)).contains("a.jpg"));
        upload(photos, "b.jpg", 2000);
        waitFor(() -> names(fileList(photos)).contains("b.jpg"));
        FileTransferListActivity transfers = openTransfers(photos);
        ((RadioButton) transfers.findViewById(R.id.rb_upload_list)).performClick();
        waitFor(() -> tab(transfers, FileUploadListFragment.class).getView() != null);
        RecyclerView done = list(transfers, FileUploadListFragment.class, R.id.recyclerView_has_completed);
        assertEquals(2, done.getChildCount());
        // Completed uploads appear newest first, so a.jpg is second, unlike the download list.
        assertEquals("a.jpg", rowName(done, 1));

        done.getChildAt(1).findViewById(R.id.rl_item).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("a.jpg", open.getData().getLastPathSegment());

        swipeDelete(done, 1);
        // No confirmation is needed here: the upload row is gone at once, without a wait.
        assertEquals(1, list(transfers, FileUploadListFragment.class, R.id.recyclerView_has_completed).getChildCount());
        assertEquals("b.jpg", rowName(done, 0));

        menu2(transfers, R.id.titlebar_normal).performClick();
        // After entering selection, the multi-select title bar's menu2 is tapped instead of any
        // row. The bottom bar then clears the last row.
        menu2(transfers, R.id.titlebar_multi_select).performClick();
        tab(transfers, FileUploadListFragment.class).getView().findViewById(R.id.rl_bottom_operate).performClick();
        assertEquals(0, list(transfers, FileUploadListFragment.class, R.id.recyclerView_has_completed).getChildCount());
        // Deleting rows also empties the upload records kept in AppPrefs.
        assertTrue(AppPrefs.getUploadFiles().isEmpty());
    }

    @Test
    public void pausedUploadResumesFromItsLastChunkAndIsListedWhenDone() throws Exception {
        UserFileActivity photos = open("/Photos");
        server.pan().holdChunk(1);
        // A 5 MiB upload, with the server holding one chunk so that the upload stops partway.
        byte[] bytes = upload(photos, "panorama.jpg", 5 * 1024 * 1024);
        waitFor(() -> server.pan().chunkHeld());

        photos.findViewById(R.id.iv_file_transfer_list).performClick();
        FileTransferListActivity transfers = startNext(FileTransferListActivity.class);
        ((RadioButton) transfers.findViewById(R.id.rb_upload_list)).performClick();
        waitFor(() -> tab(transfers, FileUploadListFragment.class).getView() != null);
        // This list is not measured, so rows are read through holders bound by row() rather than
        // through child views.
        RecyclerView uploading = tab(transfers, FileUploadListFragment.class).getView().findViewById(R.id.recyclerView_uncompleted);
        assertEquals(1, uploading.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = row(uploading, 0);
        assertEquals("panorama.jpg", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());

        // The pause and resume taps go to the bound holder's views, and the status text is read
        // from the same holder.
        row.itemView.findViewById(R.id.iv_operate_status).performClick();
        TextView status = row.itemView.findViewById(R.id.tv_status);
        assertEquals(app.getString(R.string.file_download_pause), status.getText().toString());

        row.itemView.findViewById(R.id.iv_operate_status).performClick();
        waitFor(() -> names(fileList(photos)).contains("panorama.jpg"));
        assertArrayEquals(bytes, server.pan().file(USER, "/Photos/panorama.jpg"));
        // 4194304 is 4 × 1024 × 1024, the first block of the 5 MiB file. Seeing it posted only
        // once shows that resuming did not start the upload over.
        long firstBlocks = server.requestLog().stream().filter(r -> r.equals("POST mkblk/4194304")).count();
        assertEquals(1, firstBlocks);

        RecyclerView done = tab(transfers, FileUploadListFragment.class).getView().findViewById(R.id.recyclerView_has_completed);
        // When the upload finishes, it leaves the uncompleted list and appears in the completed
        // one.
        waitFor(() -> done.getAdapter().getItemCount() == 1 && uploading.getAdapter().getItemCount() == 0);
    }

    @Test
    public void transfersOfAnotherUserOnTheDeviceAreNotListed() throws Exception {
        // An earlier session on this phone by user 11001, whose id ends in this user's id.
        AppPrefs.putPref("user_id", 11001);
        UserFileActivity root = open("/");
        TextView bar = download(root, "notes.txt").findViewById(R.id.tv_download);
        waitFor(() -> app.getString(R.string.file_open_use_other_app).equals(bar.getText().toString()));
        UserFileActivity photos = open("/Photos");
        upload(photos, "a.jpg", 1000);
        waitFor(() -> names(fileList(photos)).contains("a.jpg"));

        // The user id is switched back to 1001 before the transfer list is opened.
        AppPrefs.putPref("user_id", 1001);
        FileTransferListActivity transfers = openTransfers(open("/"));
        // All four lists are empty for 1001, even though the records exist on the device for
        // 11001.
        assertEquals(0, list(transfers, FileDownloadListFragment.class, R.id.recyclerView_has_completed).getAdapter().getItemCount());
        assertEquals(0, list(transfers, FileDownloadListFragment.class, R.id.recyclerView_uncompleted).getAdapter().getItemCount());
        ((RadioButton) transfers.findViewById(R.id.rb_upload_list)).performClick();
        waitFor(() -> tab(transfers, FileUploadListFragment.class).getView() != null);
        assertEquals(0, list(transfers, FileUploadListFragment.class, R.id.recyclerView_has_completed).getAdapter().getItemCount());
        assertEquals(0, list(transfers, FileUploadListFragment.class, R.id.recyclerView_uncompleted).getAdapter().getItemCount());
        // The test expects the upload records read for user 1001 to be empty as well.
        assertTrue(AppPrefs.getUploadFiles().isEmpty());
    }
}
