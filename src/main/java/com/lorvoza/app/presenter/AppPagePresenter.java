/*
 * Fetches an app page definition, an app token and a short link, and passes each parsed result to
 * its own view callback. Every call builds a model Observable and subscribes with an
 * ApiModelDialogSubscriber typed to the expected bean. The subscription is stored in mRxManager so
 * onDestrory can cancel it.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.AppPageBean;
import com.lorvoza.app.entity.AppTokenBean;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.SlinkBean;

import unnamed.AppConfig;
import unnamed.AppPageContract;
import unnamed.ApiModelDialogSubscriber;

public class AppPagePresenter extends AppPageContract.AppPagePresenter2 {
    @Override
    public void getAppPageBeanRequest(int appId, int deployType) {
        // Besides the caller's appId and deployType, the request carries the literal 2 and the
        // bundle name read from AppConfig at call time.
        mRxManager.add(mModel.getAppPageBean(appId, deployType, 2, AppConfig.getBundleName())
                .subscribe(new ApiModelDialogSubscriber<AppPageBean>(mContext, new AppPageBean(), true) {
                    @Override
                    protected void _onNext(BaseBean bean) {
                        mView.onAppPageReceived(bean);
                    }
                }));
    }

    @Override
    public void getAppToken(String appKey) {
        mRxManager.add(mModel.getAppTokenBean(appKey).subscribe(new ApiModelDialogSubscriber<AppTokenBean>(mContext, new AppTokenBean(), true) {
            @Override
            protected void _onNext(BaseBean baseBean) {
                mView.onAppTokenReceived(baseBean);
            }
        }));
    }

    @Override
    public void getSlink(String appKey, String uri, int appId) {
        mRxManager.add(mModel.getSlink(appKey, uri, appId).subscribe(new ApiModelDialogSubscriber<SlinkBean>(mContext, new SlinkBean(), true) {
            @Override
            protected void _onNext(BaseBean baseBean) {
                mView.onSlinkReceived(baseBean);
            }
        }));
    }
}
