/*
 * Submits a password change through changePassword, composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.ConfirmContract;
import unnamed.RxSchedulers;
import rx.Observable;

/**
 * Des 设置 model
 */

public class SettingsPwdModel implements ConfirmContract.Model {
    @Override
    public Observable<JsonObject> confirm(String uctoken, String verify) {
        // uctoken and verify pass to changePassword in that order.
        return ApiClient.getInstance().changePassword(uctoken, verify).compose(RxSchedulers.ioToMain());
    }
}
