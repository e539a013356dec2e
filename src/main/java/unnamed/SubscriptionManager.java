package unnamed;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of subscriber lists keyed by tag.
 */
public class SubscriptionManager {
    private ConcurrentHashMap<Object, List<SubscriberWrapper>> subscriptions = new ConcurrentHashMap<Object, List<SubscriberWrapper>>();

    private static SubscriptionManager instance;

    public static synchronized SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    private SubscriptionManager() {

    }

    /**
     * A null observable is a no-op. The tag's entry is dropped once its list is empty. Returns the
     * singleton for chaining.
     */
    public SubscriptionManager remove(@NonNull Object tag, @NonNull Observable<?> observable) {
        if (observable == null) {
            return getInstance();
        }

        List<SubscriberWrapper> subscribers = subscriptions.get(tag);
        if (subscribers != null) {
            subscribers.remove((SubscriberWrapper) observable);
            if (subscribers == null || subscribers.isEmpty()) {
                subscriptions.remove(tag);
            }
        }

        return getInstance();
    }

}
