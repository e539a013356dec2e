package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.ConfirmContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

/**
 * Des 设置 model
 */

public class SettingsPwdModel implements ConfirmContract.Model {
    /**
     * uctoken and verify go to ApiClient.confirm in this order.
     */
    @Override
    public bzp<JsonObject> confirm(String uctoken, String verify) {
        return ApiClient.getInstance().confirm(uctoken, verify).a(RxSchedulers.ioToMain());
    }
}
