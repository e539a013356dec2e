package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.UserIdContract;
import unnamed.bzp;

public class LinkManInfoModel implements UserIdContract.UserIdModel {

    /**
     * The lookup is keyed by accid through ApiClient.getUserIdByAccid.
     */
    @Override
    public bzp<JsonObject> getUserIdByAccid(String uctoken,String accid) {
        return ApiClient.getInstance().getUserIdByAccid(accid).a(RxSchedulers.ioToMain());
    }

}
