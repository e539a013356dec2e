/*
 * Creates a folder named folderName under parent pid through the model, keeps the subscription in
 * mRxManager, and forwards the wrapped OperateBean reply to showCreateFolderResult.
 */
package com.lorvoza.app.cloudstorage.presenter;

import com.lorvoza.app.cloudstorage.entity.OperateBean;
import com.lorvoza.app.entity.BaseBean;

import unnamed.CreateFolderContract;
import unnamed.ApiModelDialogSubscriber;

public class NewFolderPresenter extends CreateFolderContract.CreateFolderPresenter {
    /**
     * The name is passed on as given; nothing here checks it for emptiness or duplicates.
     */
    @Override
    public void onPostCreateFolder(String userId, String tokenKey, String pid, String folderName) {
        mRxManager.add(mModel.postCreateFolder(userId, tokenKey, pid, folderName)
        .subscribe(new ApiModelDialogSubscriber<OperateBean>(mContext, new OperateBean(), true) {
            @Override
            protected void _onNext(BaseBean<OperateBean> operateBeanBaseBean) {
                mView.showCreateFolderResult(operateBeanBaseBean);
            }
        }));
    }
}
