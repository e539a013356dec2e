package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Image display through Universal Image Loader. Initialises the loader with its defaults if the
 * application has not done so yet.
 */
public class ImageLoaderHelper {

    /** Loads url (http(s), file://, drawable://...) into imageView; defRes shows while loading, for an empty url and on failure. */
    public static void displayImage(ImageView imageView, String url, int defRes) {
        loader(imageView).displayImage(url, imageView, options(defRes));
    }

    public static void displayDrawable(int resId, ImageView imageView) {
        loader(imageView).displayImage("drawable://" + resId, imageView, options(resId));
    }

    public static void displayFile(String path, ImageView imageView, int defRes) {
        displayImage(imageView, path == null ? null : "file://" + path, defRes);
    }

    private static DisplayImageOptions options(int defRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defRes)
                .showImageForEmptyUri(defRes)
                .showImageOnFail(defRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    private static ImageLoader loader(ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        return loader;
    }
}
