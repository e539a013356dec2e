/*
 * Fetches the global environment through globalEnv and returns it as an Observable composed with
 * RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.EnvironmentContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class DevelopModel implements EnvironmentContract.EnvironmentModel {
    @Override
    public Observable<JsonObject> getEnvironment() {
        return ApiClient.getInstance().globalEnv().compose(RxSchedulers.ioToMain());
    }
}
