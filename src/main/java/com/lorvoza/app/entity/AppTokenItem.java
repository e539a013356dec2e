/*
 * Holds token data for an app: a JWT, access and refresh tokens, a client id, two expiry strings,
 * a user and a user id, plus the app's MainPageItem. Only jwt, access_token and app_info can be
 * changed.
 */
package com.lorvoza.app.entity;

public class AppTokenItem {

    private String jwt;
    private String access_token;
    private MainPageItem app_info;
    private String client_id;
    /**
     * Both expiry values are kept as raw strings, and their format is not parsed here.
     */
    private String expires;
    private String expires_refresh;
    private String refresh_token;
    private String user;
    private int user_id;

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public MainPageItem getApp_info() {
        return app_info;
    }

    public void setApp_info(MainPageItem app_info) {
        this.app_info = app_info;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getExpires() {
        return expires;
    }

    public String getExpires_refresh() {
        return expires_refresh;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUser() {
        return user;
    }

    public int getUser_id() {
        return user_id;
    }
}
