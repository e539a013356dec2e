/*
 * Backs the forgotten-password flow with two requests. One asks for an identify code for a phone.
 * The other sends the phone, the old and new passwords, the code and a forget token to update the
 * password. Each result reaches the view through returnIdentifyCode or returnUpdatePassword.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ForgetPwdBean;
import com.lorvoza.app.entity.GetIdentifyCodeBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.AppConfig;
import unnamed.PasswordContract;

/**
 * Function: 忘记密码登陆界面Presenger层实现类弄
 */

public class ForgetPassWordPresenter extends PasswordContract.PasswordPresenter {
    @Override
    public void getIdentifyCode(String phone, String type) {
        // The bundle name and the literal "2" sit between phone and type in the model call, with
        // true as the loading flag.
        mRxManager.add(mModel.getIdentifyCode(phone, AppConfig.getBundleName(), "2", type)
                .subscribe(new ApiModelDialogSubscriber<GetIdentifyCodeBean>(mContext, new GetIdentifyCodeBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.returnIdentifyCode(baseBean);
                    }
                }));
    }

    @Override
    public void updatePassword(String phone, String oldPas, String newPas, String identifyCode, String mForgetToken) {
        // All five values pass through unchanged, and the reply is parsed as a ForgetPwdBean.
        mRxManager.add(mModel.updatePassword(phone, oldPas, newPas, identifyCode, mForgetToken)
                .subscribe(new ApiModelDialogSubscriber<ForgetPwdBean>(mContext, new ForgetPwdBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.returnUpdatePassword(baseBean);
                    }
                }));
    }
}
