package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.WorkBenchContract;
import unnamed.bzp;

public class MainMainModel implements WorkBenchContract.WorkBenchModel {

    /**
     * token and token2 are passed to getWorkBench in this order.
     */
    @Override
    public bzp<JsonObject> getWorkBenchBean(String token, String token2) {
        return  ApiClient.getInstance().getWorkBench( token, token2).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getAppTokenBean(String appId) {
        return  ApiClient.getInstance().getAppToken(appId).a(RxSchedulers.ioToMain());
    }
    /**
     * Uses the same getConfig request as MainContactsForBelleModel.getConfig.
     */
    @Override
    public bzp<JsonObject> getConfigClientConst() {
        return  ApiClient.getInstance().getConfig().a(RxSchedulers.ioToMain());
    }
}
