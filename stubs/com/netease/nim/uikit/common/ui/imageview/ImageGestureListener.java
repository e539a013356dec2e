// Stand-in for the NetEase NIM UIKit: gestures on a zoomable image.
package com.netease.nim.uikit.common.ui.imageview;

public interface ImageGestureListener {
    void onImageGestureSingleTapConfirmed();

    void onImageGestureLongPress();

    void onImageGestureFlingDown();
}
