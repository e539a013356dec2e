package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.PhoneContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class ChangePhoneModel implements PhoneContract.PhoneModel {
    /**
     * Argument order differs from LoginModel's call to getIdentifyCode: here sign is third,
     * sessionId fourth and scene fifth.
     */
    @Override
    public bzp<JsonObject> postGetIdentifyCode(String phone, String areaCode,String sign, String sessionId,String scene) {
        return ApiClient.getInstance().getIdentifyCode(phone, areaCode, sign, sessionId,scene).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> changePhone(String code, String phone, String session) {
        return ApiClient.getInstance().changePhone(code, phone, session).a(RxSchedulers.ioToMain());
    }
}
