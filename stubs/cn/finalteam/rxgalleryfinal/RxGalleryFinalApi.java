// Stand-in for RxGalleryFinalApi: takes a photo with the system camera (request 19001) and hands
// its path back after adding it to the media store. d is set to "choose-cancel" when the gallery
// is closed without a pick; callers read and reset it.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;

import cn.finalteam.rxgalleryfinal.utils.MediaScanner;

public class RxGalleryFinalApi {

    public static final int TAKE_IMAGE_REQUEST_CODE = 19001;

    public static String d = "";

    private static String cameraImagePath;

    /** The photo goes to a new file in the app's pictures folder. */
    public static void openZKCameraForResult(Fragment fragment) {
        Context context = fragment.getActivity();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        dir.mkdirs();
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraImagePath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        try {
            fragment.startActivityForResult(intent, TAKE_IMAGE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e("RxGalleryFinalApi", "no camera app", e);
        }
    }

    /** Scans the last photo taken and gives its path to the callback; nothing if it is missing. */
    public static void a(Activity activity, MediaScanner.ScanCallback callback) {
        if (cameraImagePath == null || !new File(cameraImagePath).isFile()) {
            return;
        }
        MediaScanner.scan(activity, new String[]{cameraImagePath}, callback);
    }
}
