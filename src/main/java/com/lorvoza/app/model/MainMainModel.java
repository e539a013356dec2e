/*
 * Feeds the workbench with newWorkbench for its content, appCode for an app token and clientConst
 * for client constants. Each is returned as an Observable of JsonObject composed with
 * RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.WorkBenchContract;
import rx.Observable;

public class MainMainModel implements WorkBenchContract.WorkBenchModel {

    @Override
    public Observable<JsonObject> getWorkBenchBean(String token, String token2) {
        // token and token2 pass to newWorkbench in that order.
        return  ApiClient.getInstance().newWorkbench( token, token2).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getAppTokenBean(String appId) {
        return  ApiClient.getInstance().appCode(appId).compose(RxSchedulers.ioToMain());
    }
    @Override
    public Observable<JsonObject> getConfigClientConst() {
        // This is the same clientConst request that MainContactsForBelleModel.getConfig issues.
        return  ApiClient.getInstance().clientConst().compose(RxSchedulers.ioToMain());
    }
}
