/*
 * Gathers startup data with three independent requests: addressListUser for the user, checkVersion
 * for an update check and switchShow for display switches. Each is returned composed with
 * RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.SplashUploadContract;
import rx.Observable;

public class SplashModel implements SplashUploadContract.Model {


    @Override
    public Observable<JsonObject> getSplashBean(Integer bundle, String token) {
        // The Integer bundle is unboxed into addressListUser's id, so a null bundle throws a
        // NullPointerException here before any request is made.
        return ApiClient.getInstance().addressListUser(bundle).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getUploadBean() {
        // checkVersion and switchShow take no arguments.
        return ApiClient.getInstance().checkVersion().compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getSwitchShowBean() {
        return ApiClient.getInstance().switchShow().compose(RxSchedulers.ioToMain());
    }
}
