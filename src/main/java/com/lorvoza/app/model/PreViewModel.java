/*
 * Gets a file's preview URL through previewUrl and its download URL through downloadUrl, both
 * composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.DocumentUrlContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class PreViewModel implements DocumentUrlContract.Model {
    @Override
    public Observable<JsonObject> getPreViewUrl(String fileId, int expire, String ucToken, String bundle) {
        // fileId, expire, ucToken and bundle pass in the same order to both requests, so the two
        // URLs are requested with identical parameters.
        return ApiClient.getInstance().previewUrl(fileId, expire, ucToken, bundle).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getDownLoadUrl(String fileId, int expire, String ucToken,String bundle) {
        return ApiClient.getInstance().downloadUrl(fileId, expire, ucToken, bundle).compose(RxSchedulers.ioToMain());
    }

}
