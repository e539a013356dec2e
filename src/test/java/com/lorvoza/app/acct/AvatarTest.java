/*
 * Drives the avatar change from end to end. A VIEW intent with the avatar deep link opens
 * TransparentActivity, which shows a chooser dialog. Tapping the chooser's album item starts
 * PickImageActivity for a result, and the picked image is uploaded and stored on the test server's
 * user record. openAlbum prepares the token, the storage permissions and one image in the public
 * Pictures folder. tapAlbum alone leaves permissions as they are, which the permission test needs.
 * Results pass back by hand through receiveResult, using the intent each screen started.
 */
package com.lorvoza.app.acct;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.TransparentActivity;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Avatar upload: the profile's deep link, the album pick, a multipart upload, the profile update. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest extends AcctTestSupport {

    /**
     * Base64 image data written to disk as me.png, so the album picker lists exactly one entry.
     */
    private static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /**
     * Granting permissions first lets the album tap start the picker at once. Without the grant
     * the screen first asks for READ_EXTERNAL_STORAGE, as the last test shows.
     */
    private TransparentActivity openAlbum() throws Exception {
        grantPhoneAndStorage();
        AppPrefs.putPref("token", server.issueToken("LZ1002"));
        // mkdirs makes sure the folder exists before the file is opened; its boolean result is
        // ignored because it is also false when the folder is already there.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            out.write(Base64.decode(PNG_1X1, Base64.DEFAULT));
        }
        return tapAlbum();
    }

    /** Opens the profile's avatar link and taps the album item of the chooser it shows. */
    private TransparentActivity tapAlbum() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("epp-contoso://native/update/avatar"));
        TransparentActivity screen = open(TransparentActivity.class, link);
        // The chooser is a Dialog rather than an activity, so it is reached through ShadowDialog's
        // latest dialog and searched from its content view.
        Dialog choice = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) choice.getWindow().getDecorView().findViewById(android.R.id.content);
        clickText(items, screen.getString(R.string.choose_from_photo_album));
        return screen;
    }

    /**
     * Depth-first walk that clicks every TextView whose whole text matches, not only the first
     * one; views that are neither TextViews nor groups are passed over.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void pickedImageIsUploadedAsTheAvatar() throws Exception {
        TransparentActivity screen = openAlbum();
        // The same intent builds the picker and later keys its result back to the screen that
        // asked for it.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = open(PickImageActivity.class, pick);
        // The picker's list is found by position, as the second child of the first child of the
        // content view, so a change to that layout breaks this lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking row 0 picks the single image openAlbum wrote, and the picker finishes with that
        // choice as its result.
        shadowOf((ListView) root.getChildAt(1)).performItemClick(0);
        ShadowActivity result = shadowOf(picker);
        shadowOf(screen).receiveResult(pick, result.getResultCode(), result.getResultIntent());

        // The upload finishes after this call returns, so the test waits for the success toast
        // before reading the server.
        waitForToast("头像上传成功");
        // The saved avatar has to be a URL on the test server that maps to a file actually
        // uploaded there.
        String avatar = server.user("LZ1002").get("avatar").getAsString();
        assertTrue(avatar.startsWith(server.url()));
        assertNotNull(server.uploadedFile(avatar));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledPickUploadsNothing() throws Exception {
        TransparentActivity screen = openAlbum();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled result with no data finishes the screen, leaves the avatar empty and sends
        // no upload request.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals("", server.user("LZ1002").get("avatar").getAsString());
        // The whole request log is searched as text, so any request path containing upload/image
        // would fail this check.
        assertTrue(!server.requestLog().toString().contains("upload/image"));
    }

    @Test
    public void albumWaitsForTheStoragePermissionThenOpensThePicker() {
        // No permission is granted here, so tapping the album item makes the screen ask for
        // storage permission first.
        AppPrefs.putPref("token", server.issueToken("LZ1002"));
        TransparentActivity screen = tapAlbum();
        // The permission request may come after the tap returns, hence the wait.
        waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertFalse(screen.isFinishing());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant result is delivered by hand, with the request code and permissions the screen
        // asked for. Only then does the screen start the picker.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PickImageActivity.class.getName(), pick.getComponent().getClassName());
        assertFalse(screen.isFinishing());

        // Second round on a new screen with the permission denied: the screen stays open while it
        // waits and finishes once the denial comes back.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TransparentActivity again = tapAlbum();
        waitFor(() -> shadowOf(again).getLastRequestedPermission() != null);
        assertFalse(again.isFinishing());
        asked = shadowOf(again).getLastRequestedPermission();
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(again.isFinishing());
    }
}
