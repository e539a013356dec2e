/*
 * Serves the file-manage model contract with three server calls: a single move, a batch move and a
 * folder listing. Each forwards its arguments to one ApiClient endpoint and returns that
 * Observable composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.cloudstorage.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.FileManageContract;
import unnamed.RxSchedulers;
import rx.Observable;

/**
 * 移动文件功能的Model
 */
public class MoveFileModel implements FileManageContract.FileManageModel {
    /**
     * 移动文件
     */
    @Override
    public Observable<JsonObject> postMoveFile(String spaceType, String spaceId, String pwd, String oldKey, String newPath) {
        return ApiClient.getInstance()
                .moveFile(spaceType, spaceId, pwd, oldKey, newPath)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 获取用户空间文件列表
     */
    @Override
    public Observable<JsonObject> getUserFileList(String spaceType, String spaceId, String pwd, int type) {
        return ApiClient.getInstance()
                .fileList(spaceType, spaceId, pwd, type)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 批量移动文件
     */
    @Override
    public Observable<JsonObject> postBatchMove(String spaceType, String spaceId, String pwd, String oldKey, String newPath) {
        // Takes the same argument shape as postMoveFile but goes to the batchMove endpoint, so
        // oldKey here carries whatever key list the caller builds.
        return ApiClient.getInstance()
                .batchMove(spaceType, spaceId, pwd, oldKey, newPath)
                .compose(RxSchedulers.ioToMain());
    }
}
