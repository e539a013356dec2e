/*
 * Collects subscriptions so that one unsubscribeAll call ends them all and removes each tagged
 * observable in its map from SubscriptionManager.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SubscriptionHolder {

    public SubscriptionManager subscriptionManager = SubscriptionManager.getInstance();

    private Map<String,Observable<?>> subscriptions = new HashMap<>();

    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    public void add(Subscription subscription){
        compositeSubscription.add(subscription);
    }

    public void unsubscribeAll(){
        // A CompositeSubscription stays unsubscribed afterwards, so anything added later is
        // unsubscribed at once.
        compositeSubscription.unsubscribe();
        for(Map.Entry<String,Observable<?>> entry:subscriptions.entrySet()){
            subscriptionManager.remove(entry.getKey(),(Observable)entry.getValue());
        }
    }
}
