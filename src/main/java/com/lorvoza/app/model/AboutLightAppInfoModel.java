package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.AboutContract;
import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.bzp;

/**
 * Each request gets RxSchedulers.ioToMain() before it is returned; keep that step on any call
 * added here.
 */
public class AboutLightAppInfoModel implements AboutContract.AboutModel {
    @Override
    public bzp<JsonObject> getAboutInfo(int id, String token) {
        return ApiClient.getInstance().getAboutInfo(id, token).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getSlink(String token, String appId, int appPage) {
        return  ApiClient.getInstance().getSlink(token, appId, appPage).a(RxSchedulers.ioToMain());
    }
}
