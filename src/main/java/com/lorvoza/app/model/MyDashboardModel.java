/*
 * Reads the dashboard's app list through dashboardList and saves a customised list through
 * setCustomizedAppList, each composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.DashboardContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class MyDashboardModel implements DashboardContract.Model {

    @Override
    public Observable<JsonObject> getDashboardList() {
        return ApiClient.getInstance().dashboardList().compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> setCustomApplist(String jsonStr) {
        // jsonStr is sent as given; this layer neither builds nor checks the JSON.
        return ApiClient.getInstance().setCustomizedAppList(jsonStr).compose(RxSchedulers.ioToMain());
    }
}
