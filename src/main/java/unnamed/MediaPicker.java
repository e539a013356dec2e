/*
 * Lets the user of a fragment take a photo or video, or pick one from the media store, through a
 * two-item action sheet. In every method type 2 means pictures and type 1 means video. Capture
 * results return to the fragment with request code 272 and picks with 274. mediaPath and both
 * callbacks are static so that result handling elsewhere can reach them. Cancelling the sheet
 * answers one pending callback with null.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.lorvoza.app.utils.ActionSheetDialog;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

public class MediaPicker {
    private Activity activity;
    private Fragment fragment;
    public static String mediaPath;
    public static ValueCallback uploadCallback;
    public static ValueCallback uploadCallbackAlt;

    public MediaPicker(Fragment fragment){
        this.fragment = fragment;
        // The activity is read once here, so the fragment must already be attached when the picker
        // is created.
        this.activity = fragment.getActivity();
    }

    public void showPickDialog(final int type){
        // Any type other than 1 or 2 leaves both labels empty.
        String s1 = "",s2 = "";
        if (type==2){
            s1 = "手机拍照";
            s2 = "手机相册";
        }else if (type ==1){
            s1 = "拍摄视频";
            s2 = "手机视频";
        }
        ActionSheetDialog dialog = new ActionSheetDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem(s1, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        captureMedia(type);
                    }
                }).addSheetItem(s2, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        pickMedia(type);
                    }
                });
        dialog.show();
        // The cancel listener is attached after show(); it only clears callbacks and starts no
        // intent.
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCallbacks();
            }
        });
    }

    private void resetCallbacks(){
        // Each cancel answers one callback only, the alt one first. It gets null and is dropped so
        // it cannot be answered twice.
        if (uploadCallbackAlt != null) {
            uploadCallbackAlt.onReceiveValue(null);
            uploadCallbackAlt = null;
        }else if (uploadCallback != null){
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    public void captureMedia(int captureType){
        Intent captureIntent = null;
        File capturedFile = null;
        if (captureType==1){
            captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            File moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            // Files are named by the current time in milliseconds, with .3gp for video and .jpg
            // for photos.
            capturedFile = new File(moviesPath,System.currentTimeMillis()+".3gp");
        }else if (captureType==2){
            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File picsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            capturedFile = new File(picsPath,System.currentTimeMillis()+".jpg");
        }
        // captureType must be 1 or 2, because capturedFile is used here. The result handler needs
        // this path because the camera writes to this file.
        mediaPath = capturedFile.getAbsolutePath();
        if(Build.VERSION.SDK_INT > 23){//适配android 7.0
            Uri uri = FileProvider.getUriForFile(activity,activity.getPackageName()+".nim",capturedFile);
            activity.grantUriPermission(activity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }else{
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedFile));
        }
        fragment.startActivityForResult(captureIntent, 272);
    }

    public void pickMedia(int pickType){
        Intent contentSelectionIntent = null;
        if (pickType==1){
            contentSelectionIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        else if (pickType==2){
            // The chosen item's URI comes back in the result for request 274; pickType must be 1
            // or 2.
            contentSelectionIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        fragment.startActivityForResult(
                contentSelectionIntent,274
        );
    }

}
