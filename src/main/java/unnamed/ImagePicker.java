/*
 * Opens the RxGalleryFinal image picker for one image or for several, and hands the picked result
 * to an ImagePickCallback. openGallery chooses the mode from the allowed count; both modes pass a
 * fixed flag of true as the withCropping argument and use the UNIVERSAL image loader. The picker
 * reports results through an RxBus subscription whose onEvent forwards the event to the caller's
 * callback. getImageUriFromPath separately turns a file path into a MediaStore content Uri by
 * looking up the image's row id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IMultiImageCheckedListener;

import java.util.List;

public class ImagePicker {

    public interface ImagePickCallback {

        void onMultipleImagesPicked(ImageMultipleResultEvent multipleImagePickResultEvent);

        void onSingleImagePicked(ImageRadioResultEvent singleImageRadioResultEvent);

    }

    /**
     * The shared instance, created on the first getInstance call; the second null check inside the
     * lock stops two threads from each creating one.
     */
    public static ImagePicker instance = null;

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    /**
     * Entries passed to the multi-select picker as already selected, but only when the list is
     * non-null and non-empty.
     */
    private List<MediaBean> selectedMedia = null;

    public void openGallery(Context context, int maxSelectCount, ImagePickCallback callback) {
        // Only a count of exactly 1 gives single selection: 1 opens the radio picker, while 9
        // opens the multi-select picker capped at 9, and 0 or a negative count also takes the
        // multi-select path.
        if (isSingleSelection(maxSelectCount)) {
            openSingleImage(context, callback);
        } else {
            openMultiplePicker(context, maxSelectCount, callback);
        }
    }

    public boolean isSingleSelection(int maxSelectCount) {
        return maxSelectCount == 1;
    }

    public void openSingleImage(Context context, ImagePickCallback callback) {
        openRadioPicker(context, true, callback);
    }

    /**
     * Each result the picker reports on the RxBus reaches the callback through onEvent.
     */
    public void openRadioPicker(Context context, boolean withCropping, final ImagePickCallback callback) {
        RxGalleryFinal
                .with(context, withCropping)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {

                    @Override
                    protected void onEvent(ImageRadioResultEvent singleImageRadioResultEvent) throws Exception {
                        callback.onSingleImagePicked(singleImageRadioResultEvent);
                    }
                })
                .openGallery();
    }

    public void openMultiplePicker(Context context, int maxSelectCount, ImagePickCallback callback) {
        openMultiplePickerWithMode(context, maxSelectCount, true, callback);
    }

    public void openMultiplePickerWithMode(final Context context, int maxSelectCount, boolean withCropping, final ImagePickCallback callback) {
        // The listener is set on the library's shared RxGalleryListener, so it replaces any
        // listener set earlier. Only reaching the limit has an effect: it shows a toast.
        RxGalleryListener.getInstance().setMultiImageCheckedListener(new IMultiImageCheckedListener() {
            @Override
            public void selectedImg(Object o, boolean b) {
            }

            @Override
            public void selectedImgMax(Object o, boolean b, int i) {
                // The toast says, in Chinese, that at most i images can be chosen, where i is the
                // limit the library passes in.
                Toast.makeText(context, "你最多选择" + i + "张图片", Toast.LENGTH_SHORT).show();
            }
        });

        RxGalleryFinal.with(context).b();

        RxGalleryFinal rgf1 = RxGalleryFinal
                .with(context, withCropping)
                .image()
                .multiple();

        if (selectedMedia != null && !selectedMedia.isEmpty()) {
            rgf1.selected(selectedMedia);
        }
        // maxSize caps the selection at maxSelectCount, which is also the value later reported to
        // selectedImgMax.
        rgf1.maxSize(maxSelectCount)
                .imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {

                    @Override
                    protected void onEvent(final ImageMultipleResultEvent multipleImagePickResultEvent) throws Exception {
                        callback.onMultipleImagesPicked(multipleImagePickResultEvent);
                    }
                }).openGallery();
    }

    /**
     * Returns null when filePath is null or when no MediaStore image row has exactly that path.
     */
    public static Uri getImageUriFromPath(Context context, String filePath) {
        Uri mediaUri = null;
        if (filePath != null) {
            // Percent-escapes are decoded first, so "a%20b.jpg" is looked up as "a b.jpg".
            String decodePath = Uri.decode(filePath);
            ContentResolver cr = context.getContentResolver();
            StringBuffer buff = new StringBuffer();
            // Builds the selection "(<DATA column>=?)", with the path bound as its one argument
            // rather than pasted into the query text.
            buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
                    .append("=").append("?").append(")");
            Cursor cur = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    buff.toString(), new String[]{decodePath}, null);

            int index = 0;
            int imageId = 0;
            // With several matching rows, the id from the last row wins. A null cursor (no
            // provider) is no match.
            if (cur != null) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.Media._ID);
                    imageId = cur.getInt(index);
                }
                cur.close();
            }
            // An id of 0 is treated as no match. For an id of 57 the result is the external images
            // content Uri with "/57" appended.
            if (imageId != 0) {
                String uriStr = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + imageId;
                Uri uri = Uri.parse(uriStr);
                if (uri != null) {
                    mediaUri = uri;
                }
            }
        }
        return mediaUri;
    }

}
