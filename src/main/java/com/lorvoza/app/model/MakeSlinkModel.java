package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.PersonInfoContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class MakeSlinkModel implements PersonInfoContract.Model {
    /**
     * ucToken, s and identPage are passed to ApiClient.getSlink unchanged and in this order.
     */
    @Override
    public bzp<JsonObject> getSlink(String ucToken,String s,int identPage) {
        return  ApiClient.getInstance().getSlink(ucToken, s, identPage).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getPersonInfo(int id, String token) {
        return ApiClient.getInstance().getPersonInfo(id).a(RxSchedulers.ioToMain());
    }
}
