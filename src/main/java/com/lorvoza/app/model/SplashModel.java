package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.SplashUploadContract;
import unnamed.bzp;

public class SplashModel implements SplashUploadContract.Model {


    /**
     * bundle is an Integer passed to getInfoById, the request PersonalInfoModel sends with an int.
     */
    @Override
    public bzp<JsonObject> getSplashBean(Integer bundle, String token) {
        return ApiClient.getInstance().getInfoById(bundle).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getUploadBean() {
        return ApiClient.getInstance().getUploadInfo().a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getSwitchShowBean() {
        return ApiClient.getInstance().getSwitchShow().a(RxSchedulers.ioToMain());
    }
}
