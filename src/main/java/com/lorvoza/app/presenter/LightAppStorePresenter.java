/*
 * Loads the light app store listing and passes the result, parsed as a WorkBenchBean, to
 * returnLightAppStoreBean.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.WorkBenchBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.LightAppStoreContract;

/**
 * Function: 应用store实现
 */

public class LightAppStorePresenter extends LightAppStoreContract.LightAppStorePresenter2 {
    @Override
    public void getLightAppStoreRequest(String mToken, String type) {
        // The store reply is parsed with the same WorkBenchBean type as the main page's workbench
        // request, with the loading flag on.
        mRxManager.add(mModel.getLightAppStoreBean(mToken, type)
                .subscribe(new ApiModelDialogSubscriber<WorkBenchBean>(mContext, new WorkBenchBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.returnLightAppStoreBean(baseBean);
                    }
                }));
    }
}
