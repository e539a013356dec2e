// Stand-in for the NetEase NIM SDK: profile of an IM account, with its extension map.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the given extension map; the SDK's NimUserInfo is an interface with more getters.
 */
public class NimUserInfo implements Serializable {
    private final String account;
    private final String name;
    private final String avatar;
    private final HashMap<String, Object> extensionMap;

    public NimUserInfo(String account, String name, String avatar, Map<String, Object> extensionMap) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.extensionMap = extensionMap == null ? null : new HashMap<>(extensionMap);
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public Map<String, Object> getExtensionMap() {
        return extensionMap;
    }
}
