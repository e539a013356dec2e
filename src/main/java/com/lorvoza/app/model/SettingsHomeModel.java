/*
 * Signs the user out through logout, composed with RxSchedulers.ioToMain(); the logout request
 * takes no arguments.
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.ExitContract;
import unnamed.RxSchedulers;
import rx.Observable;

/**
 * Des 设置 model
 */

public class SettingsHomeModel implements ExitContract.Model {
    @Override
    public Observable<JsonObject> getExit(String token) {
        return ApiClient.getInstance().logout().compose(RxSchedulers.ioToMain());
    }
}
