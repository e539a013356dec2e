/*
 * Requests an identify code for a phone number and posts a phone number with a captcha for
 * validation, sending each response to the view. The two requests are independent here, and
 * nothing forces getIdentifyCode to run before postPhoneValidation.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.GetIdentifyCodeBean;
import com.lorvoza.app.entity.PhoneValidationBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.PhoneValidationContract;

public class PhoneValidationPresenter extends PhoneValidationContract.Presenter{
    /**
     * phone is passed unchanged. Any format check must happen before this call, because none is
     * made here.
     */
    @Override
    public void getIdentifyCode(String phone) {
        mRxManager.add(
                mModel.getIdentifyCode(phone)
                        .subscribe(new ApiModelDialogSubscriber<GetIdentifyCodeBean>(mContext, new GetIdentifyCodeBean(), true) {
                            @Override
                            protected void _onNext(BaseBean identifyCodeBean) {
                                mView.returnIdentifyCode(identifyCodeBean);
                            }
                        }));
    }

    /**
     * phone and captcha are sent together, and the result reaches returnPhoneValidation as a
     * BaseBean.
     */
    @Override
    public void postPhoneValidation(String phone, String captcha) {
        mRxManager.add(
                mModel.postPhoneValidation(phone,captcha)
                        .subscribe(new ApiModelDialogSubscriber<PhoneValidationBean>(mContext, new PhoneValidationBean(), true) {
                            @Override
                            protected void _onNext(BaseBean phoneValidationBean) {
                                mView.returnPhoneValidation(phoneValidationBean);
                            }
                        }));
    }
}
