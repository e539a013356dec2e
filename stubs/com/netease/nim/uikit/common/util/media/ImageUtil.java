// Stand-in for the NetEase NIM UIKit: thumbnail sizing and the placeholder for a failed load.
package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** A plain grey square shown when an image can't be loaded. */
    public static Bitmap getDefaultBitmapWhenGetFail() {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        return bitmap;
    }

    /**
     * Scales the image so its longer side is at most dstMaxWH and its shorter side at least
     * dstMinWH (the longer limit wins when both can't hold).
     */
    public static ImageSize getThumbnailDisplaySize(float srcWidth, float srcHeight, float dstMaxWH, float dstMinWH) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new ImageSize((int) dstMinWH, (int) dstMinWH);
        }
        float longer = Math.max(srcWidth, srcHeight);
        float shorter = Math.min(srcWidth, srcHeight);
        float scale = 1f;
        if (longer > dstMaxWH) {
            scale = dstMaxWH / longer;
        } else if (shorter < dstMinWH) {
            scale = Math.min(dstMinWH / shorter, dstMaxWH / longer);
        }
        return new ImageSize(Math.round(srcWidth * scale), Math.round(srcHeight * scale));
    }
}
