/*
 * Writes debug, info, warning and error lines to logcat under the fixed tag "Logger2".
 */
package unnamed;

import android.util.Log;

/**
 * Plain one-line logging of the audio classes under one tag.
 */
public class Logger2 {

    private static final String TAG = "Logger2";

    public static void debug(String message) {
        // String.valueOf logs a null message as the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
