// Stand-in for Luban (top.zibin.luban.Luban), named as the project code uses it: the image
// compressor. Nothing is compressed: execute hands back the loaded files unchanged.
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker2 {

    private final List<File> files = new ArrayList<>();

    private ImagePicker2() {
    }

    /** with(context). */
    public static ImagePicker2 with(Context context) {
        return new ImagePicker2();
    }

    public ImagePicker2 load(File file) {
        files.add(file);
        return this;
    }

    /** get(): the "compressed" files, in load order. */
    public List<File> execute() {
        return new ArrayList<>(files);
    }
}
