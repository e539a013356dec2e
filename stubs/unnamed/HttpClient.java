// Stand-in for OkGo (com.lzy.okgo.OkGo), named as the project code imports it: the shared okhttp
// client and the GET / POST request builders. init(context) must run at application start, as
// OkGo's init did; the download records need the context.
package unnamed;

import android.content.Context;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClient {

    private static Context context;
    private static OkHttpClient okHttpClient;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        HttpClient.context = app != null ? app : context;
    }

    static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("call HttpClient.init(context) in the Application first");
        }
        return context;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
