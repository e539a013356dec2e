/*
 * Keeps a process-wide map from tags to lists of Subjects, created lazily under a class lock;
 * remove deletes one Subject and drops the tag once its list is empty.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.Subject;

public class SubscriptionManager {
    private ConcurrentHashMap<Object, List<Subject>> subscriptions = new ConcurrentHashMap<Object, List<Subject>>();

    private static SubscriptionManager instance;

    public static synchronized SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    private SubscriptionManager() {

    }

    public SubscriptionManager remove(@NonNull Object tag, @NonNull Observable<?> observable) {
        if (observable == null) {
            return getInstance();
        }

        List<Subject> subscribers = subscriptions.get(tag);
        if (subscribers != null) {
            // The cast requires the observable to be a Subject; any other kind throws
            // ClassCastException.
            subscribers.remove((Subject) observable);
            if (subscribers == null || subscribers.isEmpty()) {
                subscriptions.remove(tag);
            }
        }

        // Returning the singleton lets calls chain.
        return getInstance();
    }

}
