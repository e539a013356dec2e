// Stand-in for the NetEase NIM UIKit: image view of the picture viewer. No zooming; a tap and a
// long press reach the gesture listener.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BaseZoomableImageView extends ImageView {
    private Bitmap bitmap;
    private ImageGestureListener gestureListener;
    private ViewPager viewPager;

    public BaseZoomableImageView(Context context) {
        super(context);
        init();
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gestureListener != null) {
                    gestureListener.onImageGestureSingleTapConfirmed();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (gestureListener != null) {
                    gestureListener.onImageGestureLongPress();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setImageGestureListener(ImageGestureListener listener) {
        gestureListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
    }

    public void clear() {
        bitmap = null;
        setImageDrawable(null);
    }
}
