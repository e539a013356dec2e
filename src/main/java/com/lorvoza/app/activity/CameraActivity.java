/*
 * Captures a picture with a JCameraView, saves it as a JPEG in the public Pictures directory and
 * returns its path to the caller. The view is set up in initPresenter, which BaseActivity.onCreate
 * calls after setContentView, and it follows the activity's onResume and onPause. A saved capture
 * finishes with RESULT_OK and a "path" extra, a failed save with RESULT_CANCELED, and the left
 * button with no result set.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.cjt2325.cameralibrary.JCameraView;
import com.lorvoza.app.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.CaptureListener;
import unnamed.OnLeftClickListener;

public class CameraActivity extends BaseActivity {


    private JCameraView cameraView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public void initPresenter() {
        initCamera();
    }

    private void initCamera(){
        cameraView = (JCameraView) findViewById(R.id.jcameraview);
        cameraView.setFeatures(257);
        cameraView.setJCameraLisenter(new CaptureListener() {
            @Override
            public void onCaptureSuccess( Bitmap bitmap) {
                //获取图片bitmap
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                long current = System.currentTimeMillis();
                // The file is named after the current time in milliseconds, with a ".jpg" suffix.
                String name =current+".jpg";

                String file = path + File.separator + name;
                BufferedOutputStream bos = null;
                try {
                    // Creates the Pictures directory if it is missing; an existing directory is
                    // left as it is.
                    new File(path).mkdirs();
                     FileOutputStream os = new FileOutputStream(file);
                    bos = new BufferedOutputStream(os);
                    // Quality 100 is the highest JPEG quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100,bos);
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    // Not saved (e.g. public Pictures not writable): no path goes back.
                    e.printStackTrace();
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }

                // Reached only after the file was written, flushed and closed.
                Intent intent = new Intent();
                intent.putExtra("path", file);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onRecordSuccess(String url, Bitmap firstFrame) {
                Log.i("CJT", "url = " + url);
            }
        });
        // Finishes without calling setResult, so the caller receives the default RESULT_CANCELED
        // and no path.
        cameraView.setLeftClickListener(new OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // cameraView is assigned during onCreate via initPresenter, so it is set by the time
        // onResume and onPause run.
        cameraView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
