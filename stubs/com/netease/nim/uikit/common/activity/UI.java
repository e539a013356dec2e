// Stand-in for the NetEase NIM UIKit: base Activity of UIKit screens.
package com.netease.nim.uikit.common.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class UI extends FragmentActivity {

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }
}
