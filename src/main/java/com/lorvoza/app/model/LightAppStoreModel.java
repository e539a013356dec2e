/*
 * Loads the light app store listing through lightAppStore, composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.LightAppStoreContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class LightAppStoreModel implements LightAppStoreContract.LightAppStoreModel2 {
    @Override
    public Observable<JsonObject> getLightAppStoreBean(String keyword,String name) {
        // keyword and name pass to lightAppStore unchanged and in the same order.
        return ApiClient.getInstance().lightAppStore(keyword,name).compose(RxSchedulers.ioToMain());
    }
}
