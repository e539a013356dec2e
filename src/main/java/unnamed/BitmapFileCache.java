/*
 * Lazily created singleton holding a bitmap map that clear() empties, plus a helper that writes a
 * bitmap as a PNG file.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileCache {

    private static BitmapFileCache instance = null;
    private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();
    private Context context = null;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    private BitmapFileCache() {
    }

    public static synchronized BitmapFileCache getInstance() {
        if (instance == null) {
            instance = new BitmapFileCache();
        }
        return instance;
    }

    public synchronized void clear() {
        bitmapCache.clear();
    }

    /**
     * Returns the file's absolute path, or null when the root directory or parent directories
     * cannot be made, when the bitmap is null, or when the old file cannot be deleted or the new
     * one created. An existing file is deleted and recreated rather than overwritten. Exceptions
     * during writing are logged and also yield null. The stream is closed in finally whatever
     * happens, and errors from close are ignored.
     */
    public String saveBitmapToFile(String rootDir, String filePath, Bitmap bitmap, int quality) {
        String ret = null;
        if (!FileUtils.createDirIfAbsent(rootDir)) return ret;
        if (bitmap == null) return ret;
        if (!FileUtils.createParentDirs(rootDir, filePath)) return ret;
        File bitmapFile = FileUtils.getAppFile(rootDir, filePath);
        int CONST_DEFAULT_QUALITY = quality;
        FileOutputStream fos = null;
        try {
            if (bitmapFile.exists()) {
                boolean deleteSuccess = bitmapFile.delete();
                if (!deleteSuccess) return ret;
            }
            boolean createSuccess = bitmapFile.createNewFile();
            if (!createSuccess) return ret;
            fos = new FileOutputStream(bitmapFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, CONST_DEFAULT_QUALITY, fos);
            fos.flush();
            ret = bitmapFile.getAbsolutePath();
        } catch (Exception e) {
            Logger.logErrorMessage(e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return ret;
    }
}
