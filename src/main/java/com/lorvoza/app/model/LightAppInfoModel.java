/*
 * Serves a light app's detail screen with lightAppInfo for its data and makeShortLink for a share
 * link. Each is returned as an Observable of JsonObject composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.LightAppContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class LightAppInfoModel implements LightAppContract.LightAppModel {
    @Override
    public Observable<JsonObject> getLightAppInfo(int appId, String ucToken, int type) {
        // appId, ucToken and type pass to lightAppInfo in the same order.
        return ApiClient.getInstance().lightAppInfo(appId,ucToken,type).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getSlink(String s, String channel, int key) {
        // The three values map directly onto makeShortLink's token, app and page arguments.
        return ApiClient.getInstance().makeShortLink(s, channel, key).compose(RxSchedulers.ioToMain());
    }
}
