/*
 * Checks the device against the uuid blacklist through uuidBlacklist, composed with
 * RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.UuidBlacklistContract;
import rx.Observable;

public class MainModel implements UuidBlacklistContract.UuidBlacklistModel {
    @Override
    public Observable<JsonObject> uuidBlacklist(String token) {
        return  ApiClient.getInstance().uuidBlacklist(token).compose(RxSchedulers.ioToMain());
    }

}
