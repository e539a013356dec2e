/*
 * Runs the change-phone flow as two requests: sendCode asks for a verification code, then
 * changePhone submits that code with the new phone. Nothing here enforces that order, so the
 * caller must ask for the code first.
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.PhoneContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class ChangePhoneModel implements PhoneContract.PhoneModel {
    @Override
    public Observable<JsonObject> postGetIdentifyCode(String phone, String areaCode,String sign, String sessionId,String scene) {
        // All five values go to sendCode unchanged, in the same order, with scene last.
        return ApiClient.getInstance().sendCode(phone, areaCode, sign, sessionId,scene).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> changePhone(String code, String phone, String session) {
        return ApiClient.getInstance().changePhone(code, phone, session).compose(RxSchedulers.ioToMain());
    }
}
