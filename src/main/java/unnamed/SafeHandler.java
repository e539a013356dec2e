package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner only weakly: once the owner is collected, messages
 * are dropped instead of being passed to the listener.
 */
public class SafeHandler<T> extends Handler {

    public interface MessageListener {
        void onMessage(Message msg);
    }

    private final WeakReference<T> owner;
    private final MessageListener listener;

    public SafeHandler(T owner, MessageListener listener) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.get() != null && listener != null) {
            listener.onMessage(msg);
        }
    }
}
