package com.netease.nim.demo;

import android.app.Application;

import com.netease.nim.demo.session.SessionHelper;

/**
 * Application base of the IM part; the app's BaseApplication extends it, so both getInstance()
 * calls return the one running application.
 */
public class NimApplication extends Application {

    private static NimApplication instance;

    public static NimApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SessionHelper.registerViewHolders();
    }
}
