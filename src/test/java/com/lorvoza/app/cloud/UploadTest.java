/*
 * Uploads a picture into a private space folder and checks that the server stores the same bytes.
 * The picture is written under DCIM first and the folder screen is opened. Then pick taps upload
 * and hands the file picker's result back by hand, because no picker really runs.
 */
package com.lorvoza.app.cloud;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.lorvoza.app.R;
import com.lorvoza.app.cloudstorage.activity.UserFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import droidninja.filepicker.FilePickerActivity;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends CloudTestSupport {

    private UserFileActivity open(String pwd) {
        Bundle extras = new Bundle();
        extras.putString("extra_space_type", "PRIVATE");
        extras.putString("extra_space_id", "1001");
        extras.putString("extra_pwd", pwd);
        UserFileActivity activity = open(UserFileActivity.class, new Intent(app, UserFileActivity.class).putExtras(extras));
        // Returns only once the folder lists at least one name, so an empty folder would never
        // pass this wait.
        waitFor(() -> !names(fileList(activity)).isEmpty());
        return activity;
    }

    private byte[] picture(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size gives the same bytes on every run for a given size.
        new Random(size).nextBytes(bytes);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        // Files.write fails if the directory is missing, so the directory is made first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    /** Taps upload and picks the DCIM picture. */
    private void pick(UserFileActivity folder, String name) {
        menu2(folder, R.id.titlebar_normal).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        // The picker answers with an ArrayList of absolute paths under SELECTED_PHOTOS. Here there
        // is one path, copied into an ArrayList because singletonList is not one.
        Intent result = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(singletonList(file.getAbsolutePath())));
        shadowOf(folder).receiveResult(picker, Activity.RESULT_OK, result);
    }

    @Test
    public void uploadedPictureIsListedInItsFolder() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] bytes = picture("beach.jpg", 300_000);
        UserFileActivity photos = open("/Photos");
        pick(photos, "beach.jpg");
        waitFor(() -> names(fileList(photos)).contains("beach.jpg"));
        // Showing the name in the list is not enough: the stored file must match byte for byte.
        assertArrayEquals(bytes, server.pan().file(USER, "/Photos/beach.jpg"));
    }
}
