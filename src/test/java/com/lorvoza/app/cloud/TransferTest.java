package com.lorvoza.app.cloud;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.activity.FileTransferListActivity;
import com.lorvoza.app.cloudstorage.activity.UserFileActivity;
import com.lorvoza.app.cloudstorage.fragment.FileUploadListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferTest extends CloudTestSupport {

    private UserFileActivity open(String pwd) {
        Bundle extras = new Bundle();
        extras.putString("extra_space_type", "PRIVATE");
        extras.putString("extra_space_id", "1001");
        extras.putString("extra_pwd", pwd);
        UserFileActivity activity = Robolectric.buildActivity(UserFileActivity.class,
                new Intent(app, UserFileActivity.class).putExtras(extras)).setup().get();
        waitFor(() -> !names(fileList(activity)).isEmpty());
        return activity;
    }

    private byte[] upload(UserFileActivity folder, String name, int size) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        menu2(folder, R.id.titlebar_normal).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        shadowOf(folder).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(singletonList(file.getAbsolutePath()))));
        return bytes;
    }

    private static <F extends Fragment> F tab(FileTransferListActivity list, Class<F> type) {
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
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void pausedUploadResumesFromItsLastChunkAndIsListedWhenDone() throws Exception {
        UserFileActivity photos = open("/Photos");
        server.pan().holdChunk(1);
        byte[] bytes = upload(photos, "panorama.jpg", 5 * 1024 * 1024);
        waitFor(() -> server.pan().chunkHeld());

        photos.findViewById(R.id.iv_file_transfer_list).performClick();
        FileTransferListActivity transfers = startNext(FileTransferListActivity.class);
        ((RadioButton) transfers.findViewById(R.id.rb_upload_list)).performClick();
        waitFor(() -> tab(transfers, FileUploadListFragment.class).getView() != null);
        RecyclerView uploading = tab(transfers, FileUploadListFragment.class).getView().findViewById(R.id.recyclerView_uncompleted);
        assertEquals(1, uploading.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = row(uploading, 0);
        assertEquals("panorama.jpg", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());

        row.itemView.findViewById(R.id.iv_operate_status).performClick();
        TextView status = row.itemView.findViewById(R.id.tv_status);
        assertEquals(app.getString(R.string.file_download_pause), status.getText().toString());

        row.itemView.findViewById(R.id.iv_operate_status).performClick();
        waitFor(() -> names(fileList(photos)).contains("panorama.jpg"));
        assertArrayEquals(bytes, server.pan().file(USER, "/Photos/panorama.jpg"));
        long firstBlocks = server.requestLog().stream().filter(r -> r.equals("POST mkblk/4194304")).count();
        assertEquals(1, firstBlocks);

        RecyclerView done = tab(transfers, FileUploadListFragment.class).getView().findViewById(R.id.recyclerView_has_completed);
        waitFor(() -> done.getAdapter().getItemCount() == 1 && uploading.getAdapter().getItemCount() == 0);
    }
}
