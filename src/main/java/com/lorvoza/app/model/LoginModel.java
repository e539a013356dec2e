/*
 * Drives login: sendCode requests a verification code, login sends the full session and device
 * description, and userInfo and imAccountInfo then load the profile and messaging account. Every
 * request comes from ApiClient.getInstance() and is returned composed with
 * RxSchedulers.ioToMain(). The calls are independent here, so the caller decides their order.
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.LoginContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class LoginModel implements LoginContract.LoginModel2 {

    @Override
    public Observable<JsonObject> postGetIdentifyCode(String phone, String areaCode, String ucToken,String scene,String verificationString) {
        // The values reach sendCode in the order phone, areaCode, ucToken, scene,
        // verificationString.
        return ApiClient.getInstance().sendCode(phone, areaCode, ucToken, scene,verificationString).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> postLoginIn(String accid, String token, String carrierType, String loginString, String phone, String sessionId, int sessionKind, String deviceId, String key, String pushType, String deviceName, String osVersion, String loginVersion, String regId, String brandName) {
        // All fifteen arguments pass straight through in declaration order. Fourteen of them are
        // Strings, so a swap in either signature compiles without error; any change must keep both
        // lists aligned position by position.
        return ApiClient.getInstance().login(accid,token,carrierType,loginString,phone,sessionId,sessionKind,deviceId,key,pushType,deviceName,osVersion,loginVersion,regId,brandName).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getUserInfo() {
        return ApiClient.getInstance().userInfo().compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getImInfo(String token) {
        // imAccountInfo takes no arguments, so the request is built the same way for any token.
        return ApiClient.getInstance().imAccountInfo().compose(RxSchedulers.ioToMain());
    }
}
