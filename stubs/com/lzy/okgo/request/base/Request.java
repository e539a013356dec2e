// Stand-in for OkGo's Request (com.lzy.okgo.request.base): url, tag, headers and parameters of one
// HTTP request, sent with okhttp; execute reports to the callback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.ResponseCallback;

public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        List<String> values = params.get(key);
        if (values == null) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    protected abstract String method();

    /** The body to send; null sends the parameters in the query string. */
    protected RequestBody generateRequestBody() {
        return null;
    }

    public okhttp3.Request generateRequest() {
        return build(generateRequestBody());
    }

    private okhttp3.Request build(RequestBody body) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (body == null && !params.isEmpty()) {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), value);
                }
            }
            builder.url(urlBuilder.build());
        } else {
            builder.url(url);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.method(method(), body).build();
    }

    /**
     * Sends the request. On the main thread the callback gets onStart, uploadProgress while the
     * body goes out, then onSuccess (convertResponse runs first, off the main thread, on a
     * buffered copy of the reply) or onError (failure, a 404 / 5xx as HttpException, or a
     * converter exception), and last onFinish.
     */
    public void execute(final ResponseCallback<T> callback) {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            MAIN.post(start);
        }
        okhttp3.Request request;
        try {
            RequestBody body = generateRequestBody();
            request = build(body == null ? null : new ProgressBody(body, callback));
        } catch (Exception e) {
            deliver(callback, HttpResponse.<T>error(null, e), false);
            return;
        }
        HttpClient.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, HttpResponse.<T>error(null, e), false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliver(callback, HttpResponse.<T>error(response,
                            new HttpException("network error! http response code is " + code)), false);
                    return;
                }
                Response buffered = response;
                try {
                    ResponseBody raw = response.body();
                    if (raw != null) {
                        MediaType type = raw.contentType();
                        byte[] bytes = raw.bytes();
                        buffered = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                    }
                    T converted = callback.convertResponse(buffered);
                    deliver(callback, HttpResponse.success(converted, buffered), true);
                } catch (Throwable t) {
                    deliver(callback, HttpResponse.<T>error(buffered, t), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final ResponseCallback<T> callback, final HttpResponse<T> result, final boolean success) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }

    /** Counts the bytes written and reports them to uploadProgress at most every 300 ms. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final ResponseCallback<?> callback;
        private final Progress progress = new Progress();

        ProgressBody(RequestBody delegate, ResponseCallback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            progress.totalSize = contentLength();
            progress.currentSize = 0;
            progress.status = Progress.LOADING;
            final long[] last = {SystemClock.elapsedRealtime(), 0};
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    progress.currentSize += byteCount;
                    long now = SystemClock.elapsedRealtime();
                    boolean done = progress.currentSize == progress.totalSize;
                    if (now - last[0] >= 300 || done) {
                        if (now > last[0]) {
                            progress.speed = (progress.currentSize - last[1]) * 1000 / (now - last[0]);
                        }
                        last[0] = now;
                        last[1] = progress.currentSize;
                        if (done) {
                            progress.status = Progress.FINISH;
                        }
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.uploadProgress(progress);
                            }
                        });
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
