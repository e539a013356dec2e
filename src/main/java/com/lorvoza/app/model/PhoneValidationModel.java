package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.EnvConfig;
import unnamed.PhoneValidationContract;
import unnamed.RxSchedulers;
import rx.Observable;

/**
 * The code is requested for the "identify" scene (+86) and checked with the phone by the server.
 */
public class PhoneValidationModel implements PhoneValidationContract.Model{
    @Override
    public Observable<JsonObject> postPhoneValidation(String phone, String vcode) {
        return ApiClient.getInstance().phoneValidation(phone, vcode).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getIdentifyCode(String phone) {
        return ApiClient.getInstance().sendCode(phone, AppConfig.getBundleName(), "2", EnvConfig.identifyScene, "+86").compose(RxSchedulers.ioToMain());
    }

}
