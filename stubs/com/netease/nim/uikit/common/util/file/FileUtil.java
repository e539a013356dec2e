// Stand-in for the NetEase NIM UIKit: file-name helpers.
package com.netease.nim.uikit.common.util.file;

import java.util.Locale;

public class FileUtil {

    /** "/a/b/c.txt" gives "c.txt". */
    public static String getFileNameFromPath(String filepath) {
        if (filepath == null || filepath.isEmpty()) {
            return "";
        }
        int sep = filepath.lastIndexOf('/');
        return sep >= 0 ? filepath.substring(sep + 1) : filepath;
    }

    /** "c.tar.gz" gives "gz"; no dot gives "". */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        return dot >= 0 && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
    }

    /** "c.txt" gives "c"; no dot gives the name unchanged. */
    public static String getFileNameNoEx(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        return dot > 0 ? filename.substring(0, dot) : filename;
    }

    /** 0 gives "0B", 1536 gives "1.50KB", 5242880 gives "5.00MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        } else {
            return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
        }
    }
}
