package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Null checks and posting work to the main thread.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Throws NullPointerException with message when object is null; returns it otherwise. */
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /** Runs at once on the main thread, or posts to it from any other thread. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
