/*
 * Renames the item with the given id to name within companyId through the model and forwards the
 * wrapped OperateBean reply to showRenameFolderResult.
 */
package com.lorvoza.app.cloudstorage.presenter;

import com.lorvoza.app.cloudstorage.entity.OperateBean;
import com.lorvoza.app.entity.BaseBean;

import unnamed.RenameFolderContract;
import unnamed.ApiModelDialogSubscriber;

public class RenameFolderPresenter extends RenameFolderContract.RenameFolderPresenter2 {
    /**
     * id and name go to the model unchanged; the subscription is held in mRxManager.
     */
    @Override
    public void onPostRenameFolder(String userId, String tokenKey, String id, String name, String companyId) {
        mRxManager.add(mModel.postRenameFolder(userId, tokenKey, id, name, companyId)
        .subscribe(new ApiModelDialogSubscriber<OperateBean>(mContext, new OperateBean(), true) {
            @Override
            protected void _onNext(BaseBean<OperateBean> operateBeanBaseBean) {
                mView.showRenameFolderResult(operateBeanBaseBean);
            }
        }));
    }
}
