// Stand-in for the cjt2325 camera library's capture listener (com.cjt2325.cameralibrary
// listener.JCameraListener, not served), under the name and method names this code uses.
package unnamed;

import android.graphics.Bitmap;

public interface CaptureListener {
    void onCaptureSuccess(Bitmap bitmap);

    void onRecordSuccess(String url, Bitmap firstFrame);
}
