// Stand-in for com.song.myapplication's IOSEnumConvertToAndroid: the platform numbers pages send
// in a share request (umeng iOS's UMSocialPlatformType order) and the SHARE_MEDIA name each stands
// for. 0 is the in-app message entry, which has no SHARE_MEDIA.
package com.song.myapplication.common;

public enum IOSEnumConvertToAndroid {
    IN_APP_MESSAGE(0, "IN_APP_MESSAGE"),
    WECHAT_SESSION(1, "WEIXIN"),
    WECHAT_TIMELINE(2, "WEIXIN_CIRCLE"),
    WECHAT_FAVORITE(3, "WEIXIN_FAVORITE"),
    QQ(4, "QQ"),
    QZONE(5, "QZONE");

    private final int platformType;
    private final String platformName;

    IOSEnumConvertToAndroid(int platformType, String platformName) {
        this.platformType = platformType;
        this.platformName = platformName;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getPlatformName() {
        return platformName;
    }
}
