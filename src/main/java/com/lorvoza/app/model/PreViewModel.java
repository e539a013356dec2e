package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.DocumentUrlContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class PreViewModel implements DocumentUrlContract.Model {
    /**
     * The preview and download calls take the same four arguments in the same order; expire is
     * passed unchanged.
     */
    @Override
    public bzp<JsonObject> getPreViewUrl(String fileId, int expire, String ucToken, String bundle) {
        return ApiClient.getInstance().getPreViewUrl(fileId, expire, ucToken, bundle).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getDownLoadUrl(String fileId, int expire, String ucToken,String bundle) {
        return ApiClient.getInstance().getDownLoadUrl(fileId, expire, ucToken, bundle).a(RxSchedulers.ioToMain());
    }

}
