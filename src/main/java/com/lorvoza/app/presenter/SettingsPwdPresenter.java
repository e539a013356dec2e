/*
 * Submits the current password and a new password to the model's confirm request and passes the
 * response to returnConfirm.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ConfirmBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.ConfirmContract;

public class SettingsPwdPresenter extends ConfirmContract.Presenter{
    /**
     * originpass goes first and password second, so swapping them would send the new password as
     * the current one. No length or match check is done here.
     */
    @Override
    public void confirm(String originpass, String password) {
        mRxManager.add(
                mModel.confirm(originpass, password)
                        .subscribe(new ApiModelDialogSubscriber<ConfirmBean>(mContext, new ConfirmBean(), true) {
                            @Override
                            protected void _onNext(BaseBean confirmBean) {
                                mView.returnConfirm(confirmBean);
                            }
                        })
        );
    }
}
