// Stand-in for RxGalleryFinal's IMultiImageCheckedListener: hears images being ticked in multiple
// mode, and a tick refused because the limit is reached.
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IMultiImageCheckedListener {

    /** selectedImg(media, isChecked). */
    void a(Object media, boolean isChecked);

    /** selectedImgMax(media, isChecked, maxSize). */
    void a(Object media, boolean isChecked, int maxSize);
}
