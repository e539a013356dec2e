// Stand-in for RxGalleryFinal: builds a gallery request (single or multiple images, a limit,
// images picked before) and opens a plain picker; the pick reaches the subscriber as an
// ImageRadioResultEvent or an ImageMultipleResultEvent. Cropping is not offered: the original
// file is returned.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;

public class RxGalleryFinal {

    private final Context context;
    private final boolean crop;
    private boolean radio = true;
    private int maxSize = 1;
    private final ArrayList<String> selected = new ArrayList<>();
    private ImageLoaderType imageLoaderType;
    private RxBusResultDisposable<?> subscriber;

    private RxGalleryFinal(Context context, boolean crop) {
        this.context = context;
        this.crop = crop;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context, false);
    }

    /** with(context) asking for cropping, which this gallery records but does not do. */
    public static RxGalleryFinal with(Context context, boolean crop) {
        return new RxGalleryFinal(context, crop);
    }

    /** Pick images (the only media this gallery lists). */
    public RxGalleryFinal image() {
        return this;
    }

    /** Back to a fresh request: single mode, limit 1, nothing picked before. */
    public RxGalleryFinal b() {
        radio = true;
        maxSize = 1;
        selected.clear();
        return this;
    }

    /** One image. */
    public RxGalleryFinal radio() {
        radio = true;
        return this;
    }

    /** Up to maxSize images. */
    public RxGalleryFinal multiple() {
        radio = false;
        return this;
    }

    /** Images ticked when the gallery opens. */
    public RxGalleryFinal selected(List<MediaBean> list) {
        selected.clear();
        for (MediaBean bean : list) {
            selected.add(bean.getOriginalPath());
        }
        return this;
    }

    public RxGalleryFinal maxSize(int count) {
        maxSize = count;
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        imageLoaderType = type;
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<?> result) {
        subscriber = result;
        return this;
    }

    public void openGallery() {
        RxBus.getDefault().subscribe(subscriber);
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra(MediaActivity.EXTRA_RADIO, radio);
        intent.putExtra(MediaActivity.EXTRA_MAX_SIZE, maxSize);
        intent.putStringArrayListExtra(MediaActivity.EXTRA_SELECTED, selected);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
