// Stand-in for droidninja filepicker's FilePickerBuilder, named as the project code uses it: opens
// a plain photo picker for a fragment, which answers request 233 with the picked absolute paths in
// the "SELECTED_PHOTOS" extra. The selection is remembered for the next opening until it is reset
// with setSelectedPhotos(null).
package unnamed;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import droidninja.filepicker.FilePickerActivity;
import droidninja.filepicker.utils.Orientation;

public class PhotoPickerBuilder {

    public static final int REQUEST_CODE_PHOTO = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private static final PhotoPickerBuilder INSTANCE = new PhotoPickerBuilder();

    private final ArrayList<String> selectedPhotos = new ArrayList<>();
    private int maxCount = 9;
    private int theme;
    private boolean showBackButton = true;
    private boolean useOriginalImage;
    private boolean enableVideo;
    private boolean showOptions;
    private boolean showGifs = true;
    private int cameraIcon;
    private Orientation orientation = Orientation.UNSPECIFIED;

    public static PhotoPickerBuilder getInstance() {
        return INSTANCE;
    }

    public PhotoPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PhotoPickerBuilder setSelectedPhotos(ArrayList<String> photos) {
        selectedPhotos.clear();
        if (photos != null) {
            selectedPhotos.addAll(photos);
        }
        return this;
    }

    public PhotoPickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public PhotoPickerBuilder showBackButton(boolean show) {
        this.showBackButton = show;
        return this;
    }

    /** Recorded only: the picker never compresses, so originals are always returned. */
    public PhotoPickerBuilder useOriginalImage(boolean original) {
        this.useOriginalImage = original;
        return this;
    }

    /** Videos are listed with the photos when enabled. */
    public PhotoPickerBuilder enableVideo(boolean enable) {
        this.enableVideo = enable;
        return this;
    }

    /** Recorded only: the plain picker has no options menu. */
    public PhotoPickerBuilder setShowOptions(boolean show) {
        this.showOptions = show;
        return this;
    }

    public PhotoPickerBuilder showGifs(boolean show) {
        this.showGifs = show;
        return this;
    }

    /** Recorded only: the plain picker has no camera entry. */
    public PhotoPickerBuilder setCameraIcon(int drawable) {
        this.cameraIcon = drawable;
        return this;
    }

    public PhotoPickerBuilder withOrientation(Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    /** pickPhoto(fragment): the result comes to the fragment's onActivityResult. */
    public void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_SELECTED, new ArrayList<>(selectedPhotos));
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        intent.putExtra(FilePickerActivity.EXTRA_SHOW_BACK, showBackButton);
        intent.putExtra(FilePickerActivity.EXTRA_VIDEO, enableVideo);
        intent.putExtra(FilePickerActivity.EXTRA_GIFS, showGifs);
        intent.putExtra(FilePickerActivity.EXTRA_PORTRAIT, orientation == Orientation.PORTRAIT_ONLY);
        fragment.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}
