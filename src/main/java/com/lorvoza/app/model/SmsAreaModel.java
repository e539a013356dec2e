/*
 * Fetches the list of SMS area codes through smsArea, composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.SmsListContract;
import rx.Observable;

public class SmsAreaModel implements SmsListContract.Model {
    @Override
    public Observable<JsonObject> getSmsAreaList() {
        return ApiClient.getInstance().smsArea().compose(RxSchedulers.ioToMain());
    }
}
