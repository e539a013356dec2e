/*
 * Sends a uuid to the model's uuidBlacklist request and hands the BaseBean result to the view
 * through returnUuidBlacklist, with the subscription given to mRxManager.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.UuidBlacklistBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.UuidBlacklistContract;

public class MainPresenter extends UuidBlacklistContract.UuidBlacklistPresenter {

    /**
     * uuid is passed on unchanged. The subscriber gets a fresh UuidBlacklistBean and false as its
     * third argument.
     */
    @Override
    public void uuidBlacklist(String uuid) {
        mRxManager.add(
                mModel.uuidBlacklist(uuid)
                        .subscribe(new ApiModelDialogSubscriber<UuidBlacklistBean>(mContext, new UuidBlacklistBean(), false) {
                            @Override
                            protected void _onNext(BaseBean uuidBlacklistBean) {
                                mView.returnUuidBlacklist(uuidBlacklistBean);
                            }
                        }));
    }
}
