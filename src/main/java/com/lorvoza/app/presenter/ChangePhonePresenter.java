/*
 * Runs the two steps of changing the phone number: asking for an identify code for a phone, then
 * submitting the phone with that code. Each step subscribes to its model call and reports the
 * parsed bean to its own view callback. Nothing here links the two calls, so the caller decides
 * their order.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ChangePhoneBean;
import com.lorvoza.app.entity.GetIdentifyCodeBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.AppConfig;
import unnamed.PhoneContract;

public class ChangePhonePresenter extends PhoneContract.PhonePresenter {
    @Override
    public void postGetIdentifyCode(String mBuleToken,String phone, String type){
        // The bundle name and the literal "2" are placed between the token and the phone the
        // caller gave.
        mRxManager.add(mModel.postGetIdentifyCode(mBuleToken,AppConfig.getBundleName(),"2",phone, type)
                .subscribe(new ApiModelDialogSubscriber<GetIdentifyCodeBean>(mContext, new GetIdentifyCodeBean(),true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onGetIdentifyCode(baseBean);
                    }
                }));
    }

    @Override
    public void changePhone(String token, String phone, String identifyCode){
        mRxManager.add(mModel.changePhone(token,phone, identifyCode)
        .subscribe(new ApiModelDialogSubscriber<ChangePhoneBean>(mContext, new ChangePhoneBean(),true) {
            @Override
            protected void _onNext(BaseBean baseBean) {
                mView.onChangedPhone(baseBean);
            }
        }));
    }

}
