// Stand-in for the cjt2325 camera library's com.cjt2325.cameralibrary.JCameraView (not served).
// A plain view with no camera: its "Shoot" button makes a solid bitmap the size of the view
// (640x480 before layout) and delivers it to CaptureListener.onCaptureSuccess on the main looper,
// while the view is resumed; its "Back" button calls OnLeftClickListener.onClick. Video is not
// recorded.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.CaptureListener;
import unnamed.OnLeftClickListener;

public class JCameraView extends FrameLayout {

    /**
     * The library's feature value for "record only", the one value with no capture.
     */
    private static final int BUTTON_STATE_ONLY_RECORDER = 0x102;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Button shootButton;
    private CaptureListener captureListener;
    private OnLeftClickListener leftClickListener;
    private boolean resumed;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        Button backButton = new Button(context);
        backButton.setText("Back");
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        shootButton = new Button(context);
        shootButton.setText("Shoot");
        shootButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        bar.addView(backButton);
        bar.addView(shootButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /**
     * 0x101 (257) capture only, 0x102 record only, 0x103 both. Only capture is stood in for.
     */
    public void setFeatures(int features) {
        shootButton.setVisibility(features == BUTTON_STATE_ONLY_RECORDER ? GONE : VISIBLE);
    }

    public void setJCameraLisenter(CaptureListener listener) {
        this.captureListener = listener;
    }

    public void setLeftClickListener(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    private void capture() {
        if (!resumed) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : 640;
        int height = getHeight() > 0 ? getHeight() : 480;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (captureListener != null) {
                    captureListener.onCaptureSuccess(bitmap);
                }
            }
        });
    }
}
