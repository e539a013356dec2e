/*
 * Pairs a short-link request, makeShortLink, with a profile load, userCenter, both composed with
 * RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.PersonInfoContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class MakeSlinkModel implements PersonInfoContract.Model {
    @Override
    public Observable<JsonObject> getSlink(String ucToken,String s,int identPage) {
        return  ApiClient.getInstance().makeShortLink(ucToken, s, identPage).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getPersonInfo(int id, String token) {
        // Same userCenter lookup as MainPersonalCenterModel, keyed by the int id.
        return ApiClient.getInstance().userCenter(id).compose(RxSchedulers.ioToMain());
    }
}
