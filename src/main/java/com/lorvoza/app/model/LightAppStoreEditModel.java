/*
 * Saves the user's edited light app list through setAppList, composed with
 * RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.LightAppListContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class LightAppStoreEditModel implements LightAppListContract.LightAppListModel {
    @Override
    public Observable<JsonObject> postSetMyLightAppList(String token, String ids, String uctoken) {
        // ids is sent as one String, so the caller must join the chosen ids in the form the server
        // expects.
        return ApiClient.getInstance().setAppList(token, ids, uctoken).compose(RxSchedulers.ioToMain());
    }
}
