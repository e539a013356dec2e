/*
 * Declares the transfer-list model contract's two queries, for upload and download files, each
 * taking an isFinished flag and typed to return an Observable of JsonObject.
 */
package com.lorvoza.app.cloudstorage.model;

import com.google.gson.JsonObject;

import unnamed.FileTransferContract;
import rx.Observable;

/**
 * 文件传输Model
 */
public class FileTransferModel implements FileTransferContract.TransferListModel {

    /**
     * 获取所有正在上传的文件
     */
    public Observable<JsonObject> getAllUploadFiles(boolean isFinished) {
        return null;
    }

    /**
     * 获取所有正在下载的文件
     */
    public Observable<JsonObject> getAllDownloadFiles(boolean isFinished) {
        return null;
    }
}
