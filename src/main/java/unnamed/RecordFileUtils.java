package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lorvoza.app.BaseApplication;

import java.io.File;

/**
 * Files of the voice features: recordings, decoded and transferred audio live in the app's cache
 * directory under "voice".
 */
public class RecordFileUtils {

    private static final String DIR = "voice";

    /**
     * The voice directory, created if absent.
     */
    public static File getCacheDir() {
        Context context = BaseApplication.getAppContext();
        File dir = new File(context.getCacheDir(), DIR);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String newAmrPath() {
        return newPath("amr");
    }

    public static String newSpxPath() {
        return newPath("spx");
    }

    /**
     * A not yet used file name in the voice directory with this extension.
     */
    public static String newPath(String extension) {
        File dir = getCacheDir();
        long stamp = System.currentTimeMillis();
        File file = new File(dir, stamp + "." + extension);
        while (file.exists()) {
            stamp++;
            file = new File(dir, stamp + "." + extension);
        }
        return file.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Lower-case text after the last "." of the file name, "" if it has none.
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
