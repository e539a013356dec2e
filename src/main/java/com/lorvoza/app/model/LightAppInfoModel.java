package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.LightAppContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class LightAppInfoModel implements LightAppContract.LightAppModel {
    @Override
    public bzp<JsonObject> getLightAppInfo(int appId, String ucToken, int type) {
        return ApiClient.getInstance().getLightAppInfo(appId,ucToken,type).a(RxSchedulers.ioToMain());
    }

    /**
     * Shares ApiClient.getSlink with AboutLightAppInfoModel, AppPageModel and others; the
     * arguments are passed through unchanged.
     */
    @Override
    public bzp<JsonObject> getSlink(String s, String channel, int key) {
        return ApiClient.getInstance().getSlink(s, channel, key).a(RxSchedulers.ioToMain());
    }
}
