/*
 * Feeds the app page with three independent requests: myMenuList for the paged menu, appCode for
 * an app token and makeShortLink for a share link. Each is returned as the ApiClient Observable of
 * JsonObject composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.AppPageContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class AppPageModel implements AppPageContract.AppPageModel2 {
    @Override
    public Observable<JsonObject> getAppPageBean(int status, int myAppOnly, int page, String pageSize) {
        // Arguments reach myMenuList in the same order; page is an int while pageSize is passed as
        // a String.
        return ApiClient.getInstance().myMenuList(status, myAppOnly, page, pageSize).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getAppTokenBean(String appId) {
        return ApiClient.getInstance().appCode(appId).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getSlink(String token, String appId, int appPage) {
        return ApiClient.getInstance().makeShortLink(token, appId, appPage).compose(RxSchedulers.ioToMain());
    }
}
