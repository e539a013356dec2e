/*
 * Loads the SmsArea list from the model and passes it to the view's onGetSmsList.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.SmsAreaListBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.SmsListContract;

public class SmsAreaPresenter extends SmsListContract.Presenter {

    /**
     * Takes no input. The subscriber is built with a fresh SmsAreaListBean and true as its third
     * argument.
     */
    @Override
    public void getSmsList() {
        mRxManager.add(
                mModel.getSmsAreaList()
                        .subscribe(new ApiModelDialogSubscriber<SmsAreaListBean>(mContext, new SmsAreaListBean(), true) {
                            @Override
                            protected void _onNext(BaseBean smsAreaListBean) {
                                mView.onGetSmsList(smsAreaListBean);
                            }
                        }));
    }
}
