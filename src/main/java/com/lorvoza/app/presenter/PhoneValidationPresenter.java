package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.GetIdentifyCodeBean;
import com.lorvoza.app.entity.PhoneValidationBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.PhoneValidationContract;

public class PhoneValidationPresenter extends PhoneValidationContract.Presenter{
    /**
     * The parsed GetIdentifyCodeBean is dropped. returnIdentifyCode takes no arguments, so the
     * view only learns that a response arrived.
     */
    @Override
    public void getIdentifyCode(String phone) {
        mRxManager.add(
                mModel.getIdentifyCode(phone)
                        .subscribe(new ApiModelDialogSubscriber<GetIdentifyCodeBean>(mContext, new GetIdentifyCodeBean(), true) {
                            @Override
                            protected void _onNext(BaseBean identifyCodeBean) {
                                mView.returnIdentifyCode();
                            }
                        }));
    }

    /**
     * The PhoneValidationBean is likewise discarded, and returnPhoneValidation carries no data.
     */
    @Override
    public void postPhoneValidation(String phone, String captcha) {
        mRxManager.add(
                mModel.postPhoneValidation(phone,captcha)
                        .subscribe(new ApiModelDialogSubscriber<PhoneValidationBean>(mContext, new PhoneValidationBean(), true) {
                            @Override
                            protected void _onNext(BaseBean phoneValidationBean) {
                                mView.returnPhoneValidation();
                            }
                        }));
    }
}
