/*
 * Backs the about screen with two requests, clientsAboutMeInfo for the info and makeShortLink for
 * a short link. Each is taken from ApiClient.getInstance() and returned as an Observable of
 * JsonObject with the RxSchedulers.ioToMain() transformer composed onto it.
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.AboutContract;
import unnamed.ApiClient;
import unnamed.RxSchedulers;
import rx.Observable;

public class AboutLightAppInfoModel implements AboutContract.AboutModel {
    @Override
    public Observable<JsonObject> getAboutInfo(int id, String token) {
        return ApiClient.getInstance().clientsAboutMeInfo(id, token).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getSlink(String token, String appId, int appPage) {
        return  ApiClient.getInstance().makeShortLink(token, appId, appPage).compose(RxSchedulers.ioToMain());
    }
}
