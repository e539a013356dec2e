// Stand-in for the NetEase NIM SDK: network probe. The IM server runs in this process, so the
// probe measures a call into it: no loss, the measured round trip in ms.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.LocalImServer;

import java.util.UUID;

public class AVChatNetDetector {

    public static String startNetDetect(final AVChatNetDetectCallback callback) {
        final String id = UUID.randomUUID().toString();
        final long start = System.nanoTime();
        LocalImServer.get();
        final int rtt = (int) ((System.nanoTime() - start) / 1000000L);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDetectResult(id, 200, 0, rtt, rtt, rtt, 0, "127.0.0.1");
                }
            }
        });
        return id;
    }
}
