package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.UuidBlacklistContract;
import unnamed.bzp;

public class MainModel implements UuidBlacklistContract.UuidBlacklistModel {
    /**
     * Same request as MainPersonalCenterModel.uuidBlacklist, which passes a uuid in this slot.
     */
    @Override
    public bzp<JsonObject> uuidBlacklist(String token) {
        return  ApiClient.getInstance().uuidBlacklist(token).a(RxSchedulers.ioToMain());
    }

}
