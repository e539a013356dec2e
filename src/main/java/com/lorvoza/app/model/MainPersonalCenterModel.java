/*
 * Serves the personal center: userCenter loads the profile, logout signs out, and uuidBlacklist
 * and uuidNeedUpdate check the device. Each request is returned composed with
 * RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.PersonContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class MainPersonalCenterModel implements PersonContract.PersonModel {

    @Override
    public Observable<JsonObject> getPersonInfo(int keyword, String uuid) {
        // userCenter is keyed by keyword alone.
        return ApiClient.getInstance().userCenter(keyword).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getExit(String token) {
        // logout takes no arguments, so the request is the same for any token.
        return ApiClient.getInstance().logout().compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> uuidBlacklist(String uuid) {
        return ApiClient.getInstance().uuidBlacklist(uuid).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> uuidNeedUpdate(String uuid) {
        return ApiClient.getInstance().uuidNeedUpdate(uuid).compose(RxSchedulers.ioToMain());
    }

}
