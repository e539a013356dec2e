/*
 * Drives the main workbench page: it loads the workbench listing, fetches an app token and reads
 * the client constants, each through its own model call and view callback. getAppToken passes the
 * caller's type through to the view unchanged, so the view learns which type each token reply
 * belongs to.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.AppTokenBean;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ConfigClientConstBean;
import com.lorvoza.app.entity.WorkBenchBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.WorkBenchContract;

/**
 * Function: 主页Presenger
 */

public class MainMainPresenter extends WorkBenchContract.WorkBenchPresenter {
    @Override
    public void getWorkBenchBeanRequest(String mToken, String type, boolean isLoading) {
        // isLoading is the only loading flag in this class that the caller controls.
        mRxManager.add(mModel.getWorkBenchBean(mToken, type)
                .subscribe(new ApiModelDialogSubscriber<WorkBenchBean>(mContext, new WorkBenchBean(), isLoading) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onWorkBenchReceived(baseBean);
                    }
                }));
    }

    @Override
    public void getAppToken(String token, int type) {
        mRxManager.add(mModel.getAppTokenBean(token)
                .subscribe(new ApiModelDialogSubscriber<AppTokenBean>(mContext, new AppTokenBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        // type is captured by the anonymous subscriber, which Java allows because
                        // the parameter is effectively final. It is never sent to the model.
                        mView.onAppTokenReceived(baseBean, type);
                    }
                }));

    }

    @Override
    public void getConfigClientConst() {
        // Like getAppToken, this passes true as the loading flag.
        mRxManager.add(mModel.getConfigClientConst()
                .subscribe(new ApiModelDialogSubscriber<ConfigClientConstBean>(mContext, new ConfigClientConstBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onConfigClientConstReceived(baseBean);
                    }
                }));

    }
}
