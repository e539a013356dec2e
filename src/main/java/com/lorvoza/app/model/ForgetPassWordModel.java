/*
 * Handles password recovery as two requests: sendCode for a verification code, then forgetPassword
 * to set the new password with that code. Both return the ApiClient Observable composed with
 * RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.EnvConfig;
import unnamed.PasswordContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class ForgetPassWordModel implements PasswordContract.PasswordModel {

    @Override
    public Observable<JsonObject> getIdentifyCode(String phone, String areaCode, String ucToken,String scene) {
        // sendCode gets phone, areaCode and ucToken, then the fixed EnvConfig.forgetPasswordScene
        // in the fourth slot, so the caller's scene moves to the fifth slot.
        return ApiClient.getInstance().sendCode(phone, areaCode, ucToken, EnvConfig.forgetPasswordScene,scene).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> updatePassword(String phone, String sessionId, String oldPswd, String captcha, String newPswd) {
        // All five values pass to forgetPassword in declaration order, phone first and newPswd
        // last.
        return ApiClient.getInstance().forgetPassword(phone, sessionId, oldPswd, captcha, newPswd).compose(RxSchedulers.ioToMain());
    }
}
