package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.PhoneValidationContract;
import rx.Observable;

/**
 * Both methods return null and send no request, so callers must check for null before use.
 */
public class PhoneValidationModel implements PhoneValidationContract.Model{
    @Override
    public Observable<JsonObject> postPhoneValidation(String phone, String areaCode) {
        return null;
    }

    @Override
    public Observable<JsonObject> getIdentifyCode(String phone) {
        return null;
    }

}
