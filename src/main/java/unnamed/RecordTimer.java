package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Once-a-second timer of a recording or a playback. Every callback is posted to the main thread,
 * never made from inside start() or stop(), so a callback may call stop() on its owner again.
 */
public class RecordTimer {

    /**
     * Longest recording of a limited timer.
     */
    public static final int MAX_SECONDS = 60;
    /**
     * A limited timer stopped before this reports onStart (too short) instead of onStop.
     */
    public static final long MIN_MILLIS = 1000L;
    private static final long TICK_MILLIS = 1000L;

    private final boolean limited;
    private final RecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000L;
            if (limited && seconds >= MAX_SECONDS) {
                running = false;
                callback.onStop();
                return;
            }
            callback.onMessage(String.valueOf(limited ? MAX_SECONDS - seconds : seconds));
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    /**
     * A limited timer: counts down from MAX_SECONDS.
     */
    public RecordTimer(RecordCallback callback) {
        this(true, callback);
    }

    /**
     * limited false: counts up with no end and no shortest length.
     */
    public RecordTimer(boolean limited, RecordCallback callback) {
        this.limited = limited;
        this.callback = callback;
    }

    /**
     * (Re)starts from zero.
     */
    public synchronized void start() {
        handler.removeCallbacks(tick);
        startTime = SystemClock.elapsedRealtime();
        running = true;
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /**
     * Ends a running timer: onStart follows if it ran shorter than MIN_MILLIS (limited timers
     * only), else onStop. Does nothing if it is not running (e.g. it already reached its limit).
     */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        final boolean tooShort = limited && SystemClock.elapsedRealtime() - startTime < MIN_MILLIS;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tooShort) {
                    callback.onStart();
                } else {
                    callback.onStop();
                }
            }
        });
    }
}
