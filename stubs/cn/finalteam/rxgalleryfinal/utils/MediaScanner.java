// Stand-in for RxGalleryFinal's MediaScanner: adds files to the media store, then hands their
// paths to the callback on the main thread.
package cn.finalteam.rxgalleryfinal.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

public class MediaScanner {

    public interface ScanCallback {
        void onScanCompleted(String[] paths);
    }

    public static void scan(Context context, final String[] paths, final ScanCallback callback) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onScanCompleted(paths);
            }
        });
    }
}
