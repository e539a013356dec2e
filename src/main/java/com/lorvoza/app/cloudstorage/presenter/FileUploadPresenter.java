/*
 * Requests a refreshed upload token for one file, described by company, folder, size and name, and
 * passes the model's wrapped reply to the view's showRefreshTokenResult without inspecting it.
 */
package com.lorvoza.app.cloudstorage.presenter;

import com.lorvoza.app.cloudstorage.entity.RefrushUploadTokenBean;
import com.lorvoza.app.entity.BaseBean;

import unnamed.RefreshTokenContract;
import unnamed.ApiModelDialogSubscriber;

/**
 * 刷新上传token的presenter层
 */
public class FileUploadPresenter extends RefreshTokenContract.RefreshTokenPresenter {
    @Override
    public void onGetRefreshUploadToken(String userId, String tokenKey, String companyId, String folderId, long fileSize, String fileName) {
        // The request starts on subscribe and its subscription is kept in mRxManager; the
        // subscriber is built with false as its third argument, where most other presenters here
        // pass true.
        mRxManager.add(
                mModel.getRefreshUploadToken(userId, tokenKey, companyId, folderId, fileSize, fileName)
        .subscribe(new ApiModelDialogSubscriber<RefrushUploadTokenBean>(mContext, new RefrushUploadTokenBean(), false) {
            @Override
            protected void _onNext(BaseBean<RefrushUploadTokenBean> refrushUploadTokenBeanBaseBean) {
                // Every result, success (200) or failure (400, 600), is handed to the view.
                mView.showRefreshTokenResult(refrushUploadTokenBeanBaseBean);
            }
        }));
    }
}
