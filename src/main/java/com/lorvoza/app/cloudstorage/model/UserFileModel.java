/*
 * Supplies the cloud-storage screen's server calls: folder listing, space capacity, single and
 * batch delete, and upload-token requests. Each method forwards its arguments to one ApiClient
 * endpoint and returns that Observable composed with RxSchedulers.ioToMain(), and the class holds
 * no state between calls.
 */
package com.lorvoza.app.cloudstorage.model;

import com.google.gson.JsonObject;

import java.io.File;

import unnamed.ApiClient;
import unnamed.CloudStorageContract;
import unnamed.RxSchedulers;
import rx.Observable;

/**
 * 加载用户空间内文件列表的Model
 */

public class UserFileModel implements CloudStorageContract.CloudStorageModel {
    /**
     * 获取用户空间文件列表
     */
    @Override
    public Observable<JsonObject> getUserFileList(String spaceType, String spaceId, String path, int fileType) {
        // The listing is keyed by path and fileType; other models pass the same ApiClient.fileList
        // argument under the name pwd.
        return ApiClient.getInstance()
                .fileList(spaceType, spaceId, path, fileType)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 获取空间容量
     */
    @Override
    public Observable<JsonObject> getSpaceCapacity(String spaceType, String spaceId, String pwd) {
        return ApiClient.getInstance()
                .spaceCapacity(spaceType, spaceId, pwd)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 删除一个文件(夹)
     *
     * @param fileKey 要删除文件的key
     */
    @Override
    public Observable<JsonObject> postDelete(String spaceType, String spaceId, String pwd, String fileKey) {
        return ApiClient.getInstance()
                .deleteFile(spaceType, spaceId, pwd, fileKey)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 批量删除文件
     */
    @Override
    public Observable<JsonObject> postBatchDelete(String spaceType, String spaceId, String pwd, String keys) {
        // Takes all keys as one String, unlike postDelete's single fileKey; how they are joined is
        // up to the caller.
        return ApiClient.getInstance()
                .batchDelete(spaceType, spaceId, pwd, keys)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * 获取上传的Token
     */
    @Override
    public Observable<JsonObject> getUploadToken(String spaceType, String spaceId, String pwd, String fileName, long totalSize,
                                          File dropFile) {
        return ApiClient.getInstance()
                .uploadToken(spaceType, spaceId, pwd, fileName, totalSize)
                .compose(RxSchedulers.ioToMain());
    }
}
