// Stand-in for OkGo's Callback (com.lzy.okgo.callback), named as the upload code in
// AppPageFragment uses it. Every method but convertResponse is called on the main thread.
package unnamed;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

public interface ResponseCallback<T> {

    /** Off the main thread: turns the raw reply into the body given to onSuccess. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onStart(Request<T, ? extends Request> request);

    void uploadProgress(Progress progress);

    void onSuccess(HttpResponse<T> response);

    /** Never called: nothing is cached. */
    void onCacheSuccess(HttpResponse<T> response);

    void onError(HttpResponse<T> response);

    void onFinish();
}
