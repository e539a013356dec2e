// Stand-in for the NetEase NIM SDK: login-related service.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    void logout();

    InvocationFuture<Void> kickOtherClient(OnlineClient client);
}
