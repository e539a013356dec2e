/*
 * Manages the user's own profile: myInfo loads it, logout signs out, and the avatar is changed in
 * two steps. postFileAvatar uploads the image file, then postSaveAvatar stores the resulting URL
 * through updateUserInfo. Every request is returned as an ApiClient Observable of JsonObject
 * composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AvatarContract;
import unnamed.RxSchedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;

public class UserInfoModel implements AvatarContract.Model {

    @Override
    public Observable<JsonObject> getUserInfoBean() {
        return ApiClient.getInstance().myInfo().compose(RxSchedulers.ioToMain());
    }


    @Override
    public Observable<JsonObject> getExit(String avatarUrl) {
        return ApiClient.getInstance().logout().compose(RxSchedulers.ioToMain());
    }

    /**
     * Call this after postFileAvatar succeeds; the URL taken from the upload response is sent to
     * updateUserInfo.
     */
    @Override
    public Observable<JsonObject> postSaveAvatar(String avatarUrl) {
        return ApiClient.getInstance().updateUserInfo(avatarUrl).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> postFileAvatar(File file) {

        Map<String, Object> partMap = new HashMap<>();

        MultipartBody fileBody = new MultipartBody.Builder()
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("media/type"), file))
                .setType(MultipartBody.FORM)
                .build();

        partMap.put("file", fileBody);
        partMap.put("source", RequestBody.create(MediaType.parse("text/plain"), "avatar"));
        partMap.put("bundle", RequestBody.create(MediaType.parse("text/plain"), AppConfig.getBundleName()));

        return ApiClient.getInstance().uploadImage(RequestBody.create(MediaType.parse("text/plain"), "avatar"), RequestBody.create(MediaType.parse("text/plain"), AppConfig.getBundleName()), RequestBody.create(MediaType.parse("image/*"), file)).compose(RxSchedulers.ioToMain());
    }
}
