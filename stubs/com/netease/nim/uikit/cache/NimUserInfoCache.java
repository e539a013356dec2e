// Stand-in for the NetEase NIM UIKit: user profiles, read from the in-process IM server.
package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class NimUserInfoCache {
    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    public NimUserInfo getUserInfo(String account) {
        return LocalImServer.get().getUserInfo(account);
    }

    /** The user's name, or the account when there is no profile or name. */
    public String getUserName(String account) {
        NimUserInfo info = getUserInfo(account);
        return info == null || TextUtils.isEmpty(info.getName()) ? account : info.getName();
    }
}
