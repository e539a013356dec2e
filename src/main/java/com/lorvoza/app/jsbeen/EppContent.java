/*
 * Holds six values: an int appId and the strings appLogo, appName, title, uuid and url, each with
 * a getter and a setter. Nothing here validates them. An unset appId reads as 0 and unset strings
 * as null, so callers must tell an absent appId from a real 0 themselves.
 */
package com.lorvoza.app.jsbeen;

public class EppContent {

    private int appId;
    private String appLogo;
    private String appName;
    private String title;
    private String uuid;
    private String url;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
