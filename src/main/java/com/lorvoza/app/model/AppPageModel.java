package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.AppPageContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class AppPageModel implements AppPageContract.AppPageModel2 {
    /**
     * pageSize is a String while page is an int, and both go to ApiClient.getAppPage in this
     * order.
     */
    @Override
    public bzp<JsonObject> getAppPageBean(int status, int myAppOnly, int page, String pageSize) {
        return ApiClient.getInstance().getAppPage(status, myAppOnly, page, pageSize).a(RxSchedulers.ioToMain());
    }

    /**
     * Same app token request as MainMainModel and MainContactsForBelleModel.
     */
    @Override
    public bzp<JsonObject> getAppTokenBean(String appId) {
        return ApiClient.getInstance().getAppToken(appId).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getSlink(String token, String appId, int appPage) {
        return ApiClient.getInstance().getSlink(token, appId, appPage).a(RxSchedulers.ioToMain());
    }
}
