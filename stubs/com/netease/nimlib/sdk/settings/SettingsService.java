// Stand-in for the NetEase NIM SDK: account settings kept by the server.
package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.InvocationFuture;

public interface SettingsService {
    InvocationFuture<Void> updateMultiportPushConfig(boolean enable);

    boolean isMultiportPushOpen();
}
