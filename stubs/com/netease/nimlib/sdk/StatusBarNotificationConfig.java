// Stand-in for the NetEase NIM SDK: status-bar notification settings (stored as set).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
    public boolean ring = true;
    public boolean vibrate = true;
    public boolean downTimeToggle = false;
    public String downTimeBegin;
    public String downTimeEnd;
    public boolean titleOnlyShowAppName = false;
    public boolean notificationFolded = true;
    public int notificationSmallIconId;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
}
