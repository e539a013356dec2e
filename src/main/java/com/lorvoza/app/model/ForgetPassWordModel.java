package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.EnvConfig;
import unnamed.PasswordContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class ForgetPassWordModel implements PasswordContract.PasswordModel {

    /**
     * The fourth argument is always EnvConfig.forgetPasswordScene, so the caller's scene value
     * goes in the fifth position.
     */
    @Override
    public bzp<JsonObject> getIdentifyCode(String phone, String areaCode, String ucToken,String scene) {
        return ApiClient.getInstance().getIdentifyCode(phone, areaCode, ucToken, EnvConfig.forgetPasswordScene,scene).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> updatePassword(String phone, String sessionId, String oldPswd, String captcha, String newPswd) {
        return ApiClient.getInstance().updatePassword(phone, sessionId, oldPswd, captcha, newPswd).a(RxSchedulers.ioToMain());
    }
}
