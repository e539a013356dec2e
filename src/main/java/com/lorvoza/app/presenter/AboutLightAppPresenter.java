/*
 * Sends two requests and passes each result to the view. getAboutInfo uses the string subscriber,
 * which hands back a BaseBeanForJsonString, and getSlink parses the reply into a SlinkBean. Both
 * subscriptions go into mRxManager, so onDestrory in the base presenter can cancel them.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.entity.SlinkBean;

import unnamed.AboutContract;
import unnamed.ApiStringSubscriber;
import unnamed.ApiModelDialogSubscriber;

public class AboutLightAppPresenter extends AboutContract.AboutPresenter {
    @Override
    public void getAboutInfo(int type, String auth) {
        // true is passed as the loading flag, and whatever the subscriber delivers goes straight
        // to onAboutInfoReceived with no checks here.
        mRxManager.add(mModel.getAboutInfo(type,auth)
                .subscribe(new ApiStringSubscriber(mContext, true) {
                    @Override
                    protected void _onNext(BaseBeanForJsonString baseBeanForJsonString) {
                        mView.onAboutInfoReceived(baseBeanForJsonString);
                    }
                }));
    }

    @Override
    public void getSlink(String appId, String uri, int type) {
        mRxManager.add(mModel.getSlink(appId,uri,type)
                .subscribe(new ApiModelDialogSubscriber<SlinkBean>(mContext, new SlinkBean(),true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onSlinkReceived(baseBean);
                    }
                }));
    }
}
