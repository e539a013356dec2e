// Stand-in for the NetEase NIM SDK: an already-decided call result, handed to the callback on
// the main looper.
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

public final class LocalFuture<T> implements InvocationFuture<T> {
    private final boolean success;
    private final T result;
    private final int code;

    private LocalFuture(boolean success, T result, int code) {
        this.success = success;
        this.result = result;
        this.code = code;
    }

    public static <T> LocalFuture<T> success(T result) {
        return new LocalFuture<>(true, result, 200);
    }

    public static <T> LocalFuture<T> failure(int code) {
        return new LocalFuture<>(false, null, code);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
