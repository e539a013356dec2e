package com.lorvoza.app.cloudstorage.presenter;

import com.lorvoza.app.cloudstorage.entity.RefrushUploadTokenBean;
import com.lorvoza.app.entity.BaseBean;

import unnamed.RefreshTokenContract;
import unnamed.RxSubscriber;

/**
 * 刷新上传token的presenter层
 */
public class FileUploadPresenter extends RefreshTokenContract.RefreshTokenPresenter {
    @Override
    public void onGetRefreshUploadToken(String userId, String tokenKey, String companyId, String folderId, long fileSize, String fileName) {
        // The request is held in mRxManager together with the presenter's other subscriptions.
        mRxManager.add(
                mModel.getRefreshUploadToken(userId, tokenKey, companyId, folderId, fileSize, fileName)
        .subscribe(new RxSubscriber<RefrushUploadTokenBean>(mContext, new RefrushUploadTokenBean(), false) {
            @Override
            protected void _onNext(BaseBean<RefrushUploadTokenBean> refrushUploadTokenBeanBaseBean) {
                // Only a success result reaches the view from here; every other outcome stays
                // inside RxSubscriber.
                mView.onRefreshUploadTokenSuccess(refrushUploadTokenBeanBaseBean);
            }
        }));
    }
}
