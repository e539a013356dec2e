/*
 * Creates a folder named folderName in the given space and pwd by calling ApiClient.createFolder,
 * composed with RxSchedulers.ioToMain() and returned as an Observable of JsonObject.
 */
package com.lorvoza.app.cloudstorage.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.CreateFolderContract;
import unnamed.RxSchedulers;
import rx.Observable;

/**
 * 创建文件夹的Model
 */
public class NewFolderModel implements CreateFolderContract.CreateFolderModel {

    @Override
    public Observable<JsonObject> postCreateFolder(String spaceType, String spaceId, String pwd, String folderName) {
        return ApiClient.getInstance()
                .createFolder(spaceType, spaceId, pwd, folderName)
                .compose(RxSchedulers.ioToMain());
    }
}
