package com.lorvoza.app.cloudstorage.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.MoveFileContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

/**
 * 移动文件功能的Model
 */
public class MoveFileModel implements MoveFileContract.FileManageModel {
    /**
     * 移动文件
     */
    @Override
    public bzp<JsonObject> postMoveFile(String spaceType, String spaceId, String pwd, String oldKey, String newPath) {
        // oldKey and newPath reach ApiClient unchanged; nothing is checked or rewritten here.
        return ApiClient.getInstance()
                .postMoveFile(spaceType, spaceId, pwd, oldKey, newPath)
                .a(RxSchedulers.ioToMain());
    }

    /**
     * 获取用户空间文件列表
     */
    @Override
    public bzp<JsonObject> getUserFileList(String spaceType, String spaceId, String pwd, int type) {
        return ApiClient.getInstance()
                .getUserFileList(spaceType, spaceId, pwd, type)
                .a(RxSchedulers.ioToMain());
    }

    /**
     * 批量移动文件
     */
    @Override
    public bzp<JsonObject> postBatchMove(String spaceType, String spaceId, String pwd, String oldKey, String newPath) {
        // Takes the same single oldKey string as postMoveFile; how several files are written into
        // it is up to the caller.
        return ApiClient.getInstance()
                .postBatchMove(spaceType, spaceId, pwd, oldKey, newPath)
                .a(RxSchedulers.ioToMain());
    }
}
