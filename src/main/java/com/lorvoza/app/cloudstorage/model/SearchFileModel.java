/*
 * Sends a keyword search over a space to ApiClient.panSearch, passing spaceType, spaceId, pwd, key
 * and scope through unchanged, and composes the Observable with RxSchedulers.ioToMain();
 * SearchFileFragment reaches it through its presenter.
 */
package com.lorvoza.app.cloudstorage.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.SearchFileContract;
import unnamed.RxSchedulers;
import rx.Observable;

/**
 * 搜索文件的Model
 */
public class SearchFileModel implements SearchFileContract.SearchFileModel2 {
    @Override
    public Observable<JsonObject> getSearchFileList(String spaceType, String spaceId, String pwd,
                                             String searchKey, int scope) {
        return ApiClient.getInstance()
                .panSearch(spaceType, spaceId, pwd, searchKey, scope)
                .compose(RxSchedulers.ioToMain());
    }
}
