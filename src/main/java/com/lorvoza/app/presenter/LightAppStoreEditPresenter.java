/*
 * Submits the user's light app subscription choices and hands the SetMyLightAppListBean result to
 * returnSetMyLightAppListBean.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.SetMyLightAppListBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.LightAppListContract;

public class LightAppStoreEditPresenter extends LightAppListContract.LightAppListPresenter {
    /**
     * 提交订阅状态
     *
     * @param nabToken        token
     * @param systemAppIdList 所有应用id的String
     * @param subCates        所有订阅应用的分类的string
     */
    @Override
    public void postSetMyLightAppListRequest(String nabToken, String systemAppIdList, String subCates) {
        // Both lists arrive already joined into strings, so building them is up to the caller;
        // they are sent as given, with the loading flag set to true.
        mRxManager.add(mModel.postSetMyLightAppList(nabToken, systemAppIdList, subCates)
                .subscribe(new ApiModelDialogSubscriber<SetMyLightAppListBean>(mContext, new SetMyLightAppListBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.returnSetMyLightAppListBean(baseBean);
                    }
                }));
    }
}
