package com.lorvoza.app.cloudstorage.model;

import com.google.gson.JsonObject;

import java.io.File;

import unnamed.ApiClient;
import unnamed.CloudStorageContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

/**
 * 加载用户空间内文件列表的Model
 */

public class UserFileModel implements CloudStorageContract.CloudStorageModel {
    /**
     * 获取用户空间文件列表
     */
    @Override
    public bzp<JsonObject> getUserFileList(String spaceType, String spaceId, String path, int fileType) {
        // path fills the same argument position that the other models fill with pwd, so it names
        // the folder being listed.
        return ApiClient.getInstance()
                .getUserFileList(spaceType, spaceId, path, fileType)
                .a(RxSchedulers.ioToMain());
    }

    /**
     * 获取空间容量
     */
    @Override
    public bzp<JsonObject> getSpaceCapacity(String spaceType, String spaceId, String pwd) {
        return ApiClient.getInstance()
                .getSpaceCapacity(spaceType, spaceId, pwd)
                .a(RxSchedulers.ioToMain());
    }

    /**
     * 删除一个文件(夹)
     *
     * @param fileKey 要删除文件的key
     */
    @Override
    public bzp<JsonObject> postDelete(String spaceType, String spaceId, String pwd, String fileKey) {
        return ApiClient.getInstance()
                .postDelete(spaceType, spaceId, pwd, fileKey)
                .a(RxSchedulers.ioToMain());
    }

    /**
     * 批量删除文件
     */
    @Override
    public bzp<JsonObject> postBatchDelete(String spaceType, String spaceId, String pwd, String keys) {
        // keys is one string passed through as it is; how several keys are joined is set by the
        // caller.
        return ApiClient.getInstance()
                .postBatchDelete(spaceType, spaceId, pwd, keys)
                .a(RxSchedulers.ioToMain());
    }

    /**
     * 获取上传的Token
     */
    @Override
    public bzp<JsonObject> getUploadToken(String spaceType, String spaceId, String pwd, String fileName, long totalSize,
                                          File dropFile) {
        return ApiClient.getInstance()
                .getUploadToken(spaceType, spaceId, pwd, fileName, totalSize)
                .a(RxSchedulers.ioToMain());
    }
}
