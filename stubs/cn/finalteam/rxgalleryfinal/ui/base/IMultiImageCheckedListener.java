// Stand-in for RxGalleryFinal's IMultiImageCheckedListener: hears images being ticked in multiple
// mode, and a tick refused because the limit is reached.
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IMultiImageCheckedListener {

    void selectedImg(Object media, boolean isChecked);

    void selectedImgMax(Object media, boolean isChecked, int maxSize);
}
