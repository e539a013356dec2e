/*
 * Loads a light app's details and resolves a short link for it, reporting each result to
 * returnLightAppInfo or returnSlink. Both requests pass true as the loading flag and are held in
 * mRxManager so onDestrory can cancel them.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.LightAppInfoBean;
import com.lorvoza.app.entity.SlinkBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.LightAppContract;

public class LightAppInfoPresenter extends LightAppContract.LightAppPresenter {
    @Override
    public void getLightAppInfo(int appId, String appKey, int needExtraInfo) {
        // needExtraInfo is an int passed to the model unchanged; this presenter gives it no
        // meaning of its own.
        mRxManager.add(mModel.getLightAppInfo(appId, appKey, needExtraInfo)
                .subscribe(new ApiModelDialogSubscriber<LightAppInfoBean>(mContext, new LightAppInfoBean(),true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.returnLightAppInfo(baseBean);
                    }
                }));
    }

    @Override
    public void getSlink(String appKey, String uri, int appId) {
        mRxManager.add(mModel.getSlink(appKey, uri, appId).subscribe(new ApiModelDialogSubscriber<SlinkBean>(mContext, new SlinkBean(), true) {

            @Override
            protected void _onNext(BaseBean baseBean) {
                mView.returnSlink(baseBean);
            }
        }));
    }
}
