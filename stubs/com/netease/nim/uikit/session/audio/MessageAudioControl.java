// Stand-in for the NetEase NIM UIKit: voice-message playback; keeps the earpiece mode as set.
package com.netease.nim.uikit.session.audio;

import android.content.Context;

public class MessageAudioControl {
    private static MessageAudioControl instance;

    private boolean earPhoneModeEnable = true;

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    public void setEarPhoneModeEnable(boolean enable) {
        earPhoneModeEnable = enable;
    }

    public boolean isEarPhoneModeEnable() {
        return earPhoneModeEnable;
    }
}
