// Stand-in for the NetEase NIM UIKit: options of an image pick (see PickImageActivity).
package com.netease.nim.uikit.common.media.picker;

public class PickImageHelper {

    public static class PickImageOption {
        /** Title of the choice dialog; 0 = none. */
        public int titleResId = 0;
        public boolean multiSelect = true;
        public int multiSelectMaxCount = 9;
        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        /** Where the picked image is written; null = a new file in the cache directory. */
        public String outputPath = null;
    }
}
