package com.netease.nim.demo;

import android.graphics.Color;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The IM account in use and the app's default status-bar notification settings.
 */
public class DemoCache {

    private static String account;

    public static String getAccount() {
        return account != null ? account : NimUIKit.getAccount();
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    /** A fresh copy of the defaults: ring, vibrate and a green LED (1 s on, 1.5 s off). */
    public static StatusBarNotificationConfig getNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ring = true;
        config.vibrate = true;
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        return config;
    }
}
