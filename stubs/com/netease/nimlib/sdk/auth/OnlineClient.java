// Stand-in for the NetEase NIM SDK: another device logged in to the same account.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public class OnlineClient implements Serializable {
    private final int clientType;
    private final String os;
    private final long loginTime;

    public OnlineClient(int clientType, String os, long loginTime) {
        this.clientType = clientType;
        this.os = os;
        this.loginTime = loginTime;
    }

    public int getClientType() {
        return clientType;
    }

    public String getOs() {
        return os;
    }

    public long getLoginTime() {
        return loginTime;
    }

    /**
     * The same device login, also after the client passed through an Intent (a copy): kicking
     * one finds it by these fields.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OnlineClient)) {
            return false;
        }
        OnlineClient c = (OnlineClient) o;
        return clientType == c.clientType && loginTime == c.loginTime
                && (os == null ? c.os == null : os.equals(c.os));
    }

    @Override
    public int hashCode() {
        return 31 * (31 * clientType + (int) (loginTime ^ (loginTime >>> 32))) + (os == null ? 0 : os.hashCode());
    }
}
