package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.IMSearchContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class IMSearchContractsModel implements IMSearchContract.SearchModel {
    /**
     * uctoken goes first and the int name second to ApiClient.getImSearchContract.
     */
    @Override
    public bzp<JsonObject> getSearchContract(String uuid,String uctoken,int name) {
        return ApiClient.getInstance().getImSearchContract(uctoken, name).a(RxSchedulers.ioToMain());
    }
}
