// Stand-in for RxGalleryFinal's PermissionCheckUtils: is the camera allowed; if not, ask for it.
package cn.finalteam.rxgalleryfinal.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionCheckUtils {

    /**
     * True when granted; otherwise the permission is requested under
     * requestCode and false is returned.
     */
    public static boolean checkCameraPermission(Activity activity, String message, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        return false;
    }
}
