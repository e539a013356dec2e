// Stand-in for RxGalleryFinal's RxBusResultDisposable: receives the gallery's result event.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

public abstract class RxBusResultDisposable<T> {

    /** onEvent. */
    protected abstract void a(T event) throws Exception;

    /** Hands the event to a(T); an exception there is logged, as the library does. */
    public final void onNext(T event) {
        try {
            a(event);
        } catch (Exception e) {
            Log.e("RxGalleryFinal", "result handler failed", e);
        }
    }
}
