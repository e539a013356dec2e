/*
 * Implements the transfer-list presenter contract; both list requests, whatever refresh is, return
 * without reaching the model or the view.
 */
package com.lorvoza.app.cloudstorage.presenter;

import unnamed.FileTransferContract;

/**
 * 文件传输页面，用户数据请求逻辑
 */
public class FileTransferPresenter extends FileTransferContract.TransferListPresenter {


    @Override
    public void getAllUploadFiles(boolean refresh) {

    }

    @Override
    public void getAllDownloadFiles(boolean refresh) {


    }
}
