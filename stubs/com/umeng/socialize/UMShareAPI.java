// Stand-in for umeng share's UMShareAPI. No platform SDK is present, so every platform reports
// that it is not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /** Drops the instance; the next get makes a new one. */
    public void release() {
        synchronized (UMShareAPI.class) {
            instance = null;
        }
    }
}
