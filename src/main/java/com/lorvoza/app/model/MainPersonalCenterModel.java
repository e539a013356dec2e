package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.PersonContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class MainPersonalCenterModel implements PersonContract.PersonModel {

    /**
     * keyword goes to getPersonInfo, the same request MakeSlinkModel.getPersonInfo sends with its
     * id.
     */
    @Override
    public bzp<JsonObject> getPersonInfo(int keyword, String uuid) {
        return ApiClient.getInstance().getPersonInfo(keyword).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getExit(String token) {
        return ApiClient.getInstance().exit().a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> uuidBlacklist(String uuid) {
        return ApiClient.getInstance().uuidBlacklist(uuid).a(RxSchedulers.ioToMain());
    }

    /**
     * uuidNeedUpdate and uuidBlacklist both take the same uuid value.
     */
    @Override
    public bzp<JsonObject> uuidNeedUpdate(String uuid) {
        return ApiClient.getInstance().uuidNeedUpdate(uuid).a(RxSchedulers.ioToMain());
    }

}
