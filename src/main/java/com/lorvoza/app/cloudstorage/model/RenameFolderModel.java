/*
 * Sends a rename request to ApiClient.renameFile with the item's old key and new name, within the
 * given space and pwd, and returns the Observable composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.cloudstorage.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RenameFolderContract;
import unnamed.RxSchedulers;
import rx.Observable;

/**
 * 重命名文件夹的Model
 */
public class RenameFolderModel implements RenameFolderContract.RenameFolderModel2 {
    @Override
    public Observable<JsonObject> postRenameFolder(String spaceType, String spaceId, String pwd, String oldKey, String newName) {
        return ApiClient.getInstance()
                .renameFile(spaceType, spaceId, pwd, oldKey, newName)
                .compose(RxSchedulers.ioToMain());
    }
}
