package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AvatarContract;
import unnamed.RxSchedulers;
import unnamed.bxo;
import unnamed.bxp;
import unnamed.bxt;
import unnamed.bzp;

public class UserInfoModel implements AvatarContract.Model {

    @Override
    public bzp<JsonObject> getUserInfoBean() {
        return ApiClient.getInstance().getUserInfoBean().a(RxSchedulers.ioToMain());
    }


    /**
     * Same exit request as SettingsHomeModel.getExit.
     */
    @Override
    public bzp<JsonObject> getExit(String avatarUrl) {
        return ApiClient.getInstance().exit().a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> postSaveAvatar(String avatarUrl) {
        return ApiClient.getInstance().saveAvatar(avatarUrl).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> postFileAvatar(File file) {

        Map<String, Object> partMap = new HashMap<>();

        // A null file throws NullPointerException at file.getName() before any request starts.
        bxp fileBody = new bxp.a()
                .a("file", file.getName(), bxt.create(bxo.a("media/type"), file))
                .a(bxp.e)
                .a();

        partMap.put("file", fileBody);
        partMap.put("source", bxt.create(bxo.a("text/plain"), "avatar"));
        partMap.put("bundle", bxt.create(bxo.a("text/plain"), AppConfig.getBundleName()));

        // The upload receives three parts: the fixed string "avatar", the bundle name from
        // AppConfig, and the file itself.
        return ApiClient.getInstance().uploadAvatar(bxt.create(bxo.a("text/plain"), "avatar"), bxt.create(bxo.a("text/plain"), AppConfig.getBundleName()), bxt.create(bxo.a("image/*"), file)).a(RxSchedulers.ioToMain());
    }
}
