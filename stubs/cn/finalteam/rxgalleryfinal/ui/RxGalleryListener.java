// Stand-in for RxGalleryFinal's RxGalleryListener: holds the listener the gallery tells about
// ticked images.
package cn.finalteam.rxgalleryfinal.ui;

import cn.finalteam.rxgalleryfinal.ui.base.IMultiImageCheckedListener;

public class RxGalleryListener {

    private static final RxGalleryListener INSTANCE = new RxGalleryListener();
    private IMultiImageCheckedListener multiImageCheckedListener;

    /** getInstance. */
    public static RxGalleryListener a() {
        return INSTANCE;
    }

    /** setMultiImageCheckedListener. */
    public RxGalleryListener a(IMultiImageCheckedListener listener) {
        multiImageCheckedListener = listener;
        return this;
    }

    public IMultiImageCheckedListener getMultiImageCheckedListener() {
        return multiImageCheckedListener;
    }
}
