package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: size text, app files and folders, and small text files kept in the app's files
 * folder.
 */
public class FileUtils {

    /** The size as the system shows it, e.g. 1536 gives "1.5 kB"; a negative size gives "0 B". */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, Math.max(size, 0));
    }

    /** The length of a regular file, 0 when it is missing. */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    /** True when dir exists as a folder afterwards. */
    public static boolean createDirIfAbsent(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /** Creates the folders above rootDir/filePath; true when they exist afterwards. */
    public static boolean createParentDirs(String rootDir, String filePath) {
        File parent = getAppFile(rootDir, filePath).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static File getAppFile(String rootDir, String filePath) {
        return new File(rootDir, filePath);
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Writes text to files/&lt;dir&gt;/&lt;name&gt;, replacing it; false when writing fails. */
    public static boolean writeFile(Context context, String name, String dir, String text) {
        File file = new File(new File(context.getFilesDir(), dir), name);
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write((text == null ? "" : text).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /** The text of files/&lt;dir&gt;/&lt;name&gt;, or "" when it is missing or unreadable. */
    public static String readFile(Context context, String name, String dir) {
        File file = new File(new File(context.getFilesDir(), dir), name);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
