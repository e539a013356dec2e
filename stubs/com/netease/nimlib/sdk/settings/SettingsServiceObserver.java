// Stand-in for the NetEase NIM SDK: settings change events.
package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.Observer;

public interface SettingsServiceObserver {
    void observeMultiportPushConfigNotify(Observer<Boolean> observer, boolean register);
}
