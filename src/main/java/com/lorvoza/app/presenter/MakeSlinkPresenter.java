/*
 * Runs two independent model requests, one for a Slink and one for person info, and sends each
 * response to its own view callback. Each subscription is passed to mRxManager, and neither
 * request has to come before the other.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.entity.SlinkBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.ApiStringSubscriber;
import unnamed.PersonInfoContract;

public class MakeSlinkPresenter extends PersonInfoContract.Presenter {
    /**
     * token, url and writeReceipt reach the model unchanged. The subscriber gets a fresh
     * SlinkBean, and returnSlink receives the response typed only as BaseBean.
     */
    @Override
    public void getSlink(String token, String url, int writeReceipt) {
        mRxManager.add(
                mModel.getSlink(token, url, writeReceipt)
                        .subscribe(new ApiModelDialogSubscriber<SlinkBean>(mContext, new SlinkBean(), true) {
                            @Override
                            protected void _onNext(BaseBean slinkBean) {
                                mView.returnSlink(slinkBean);
                            }
                        }));
    }

    /**
     * Uses ApiStringSubscriber instead of the bean-typed subscriber, so the view gets a
     * BaseBeanForJsonString rather than a BaseBean.
     */
    @Override
    public void getPersonInfo(int key, String authkey) {
        mRxManager.add(
                mModel.getPersonInfo(key, authkey)
                        .subscribe(new ApiStringSubscriber(mContext, true) {
                            @Override
                            protected void _onNext(BaseBeanForJsonString baseBean) {
                                mView.returnPersonInfo(baseBean);
                            }
                        }));
    }
}
