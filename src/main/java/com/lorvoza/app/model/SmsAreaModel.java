package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.SmsListContract;
import unnamed.bzp;

public class SmsAreaModel implements SmsListContract.Model {
    /**
     * Fetches the area list; this request takes no arguments.
     */
    @Override
    public bzp<JsonObject> getSmsAreaList() {
        return ApiClient.getInstance().getSmsAreaList().a(RxSchedulers.ioToMain());
    }
}
