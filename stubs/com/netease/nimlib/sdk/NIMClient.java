// Stand-in for the NetEase NIM SDK: entry point; every service is answered by the in-process
// LocalImServer.
package com.netease.nimlib.sdk;

import com.netease.nimlib.LocalImServer;

public class NIMClient {

    public static <T> T getService(Class<T> clazz) {
        LocalImServer server = LocalImServer.get();
        if (!clazz.isInstance(server)) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return clazz.cast(server);
    }

    public static void toggleNotification(boolean on) {
        LocalImServer.get().setNotificationEnabled(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        LocalImServer.get().setStatusBarNotificationConfig(config);
    }
}
