// Stand-in for RxGalleryFinal's RxBus: carries the gallery's result event to the subscriber of
// the gallery that is open.
package cn.finalteam.rxgalleryfinal.rxbus;

public class RxBus {

    private static final RxBus DEFAULT = new RxBus();
    private RxBusResultDisposable<?> subscriber;

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public synchronized void subscribe(RxBusResultDisposable<?> subscriber) {
        this.subscriber = subscriber;
    }

    /** Delivers once: the subscriber is dropped after its event. */
    @SuppressWarnings("unchecked")
    public void post(Object event) {
        RxBusResultDisposable<Object> target;
        synchronized (this) {
            target = (RxBusResultDisposable<Object>) subscriber;
            subscriber = null;
        }
        if (target != null) {
            target.onNext(event);
        }
    }
}
