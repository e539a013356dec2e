/*
 * Requests a refreshed upload token for one slice of an upload, identified by file key, slice
 * offset and slice MD5, through ApiClient, and composes the call with RxSchedulers.ioToMain()
 * before returning it.
 */
package com.lorvoza.app.cloudstorage.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RefreshTokenContract;
import unnamed.RxSchedulers;
import rx.Observable;

/**
 * 文件上传的Model
 */
public class FileUploadModel implements RefreshTokenContract.RefreshTokenModel {
    /**
     * 重新刷新上传的Token
     */
    @Override
    public Observable<JsonObject> getRefreshUploadToken(String spaceType, String spaceId, String pwd, String key, long sliceOffset, String sliceMd5) {
        return ApiClient.getInstance()
                .refreshUploadToken(spaceType, spaceId, pwd, key, sliceOffset, sliceMd5)
                .compose(RxSchedulers.ioToMain());
    }
}
