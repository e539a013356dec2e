// Stand-in for RxGalleryFinal's ImageLoaderType: which image loader the gallery would use. The
// plain gallery shows file names, so the choice is only recorded.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    UNIVERSAL
}
