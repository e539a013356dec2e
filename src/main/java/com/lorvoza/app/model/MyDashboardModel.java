package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.DashboardContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class MyDashboardModel implements DashboardContract.Model {

    @Override
    public bzp<JsonObject> getDashboardList() {
        return ApiClient.getInstance().getDashboardList().a(RxSchedulers.ioToMain());
    }

    /**
     * jsonStr is sent as one String, so callers must serialize the custom app list before calling.
     */
    @Override
    public bzp<JsonObject> setCustomApplist(String jsonStr) {
        return ApiClient.getInstance().setCustomApplist(jsonStr).a(RxSchedulers.ioToMain());
    }
}
