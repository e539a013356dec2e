/*
 * Makes three independent requests: one keyed by version and channel, one for upload data and one
 * for a switch-show value. Each result goes to its own view callback, and nothing here orders the
 * three calls or makes one wait for another.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.PersonInfoForNativeBean;
import com.lorvoza.app.entity.SwitchShowBean;
import com.lorvoza.app.entity.UploadBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.SplashUploadContract;

public class SplashPrensenter extends SplashUploadContract.Presenter {
    /**
     * current_version is a boxed Integer and is passed on as given, so a null is not caught here.
     * The subscriber is typed to PersonInfoForNativeBean even though the callback is
     * returnSplashBean.
     */
    @Override
    public void getSplashBeanRequest(Integer current_version, String channel) {
        mRxManager.add(
                mModel.getSplashBean(current_version, channel)
                        .subscribe(new ApiModelDialogSubscriber<PersonInfoForNativeBean>(mContext, new PersonInfoForNativeBean(), false) {
                            @Override
                            protected void _onNext(BaseBean splashBean) {
                                mView.returnSplashBean(splashBean);
                            }
                        }));
    }

    /**
     * Takes no arguments and, like the other two methods, passes false as the subscriber's third
     * argument.
     */
    @Override
    public void getUploadBeanRequest() {
        mRxManager.add(
                mModel.getUploadBean()
                        .subscribe(new ApiModelDialogSubscriber<UploadBean>(mContext, new UploadBean(), false) {
                            @Override
                            protected void _onNext(BaseBean uploadBean) {
                                mView.returnUploadBean(uploadBean);
                            }
                        }));
    }

    /**
     * The switch-show response reaches returnSwitchShowBean typed as BaseBean.
     */
    @Override
    public void getSwitchShowBeanRequest() {
        mRxManager.add(
                mModel.getSwitchShowBean()
                        .subscribe(new ApiModelDialogSubscriber<SwitchShowBean>(mContext, new SwitchShowBean(), false) {
                            @Override
                            protected void _onNext(BaseBean switchShowBean) {
                                mView.returnSwitchShowBean(switchShowBean);
                            }
                        }));
    }

}
