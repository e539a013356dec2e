/*
 * Looks up a contact's user information by accid and passes the IMUserInfoBean result to
 * returnUserInInfo.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.IMUserInfoBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.UserIdContract;

public class LinkManInfoPresenter extends UserIdContract.UserIdPresenter {
    @Override
    public void getUserIdInfo(String key, String accid) {
        // key and accid go to getUserIdByAccid unchanged, with the loading flag set to true.
        mRxManager.add(mModel.getUserIdByAccid(key, accid)
                .subscribe(new ApiModelDialogSubscriber<IMUserInfoBean>(mContext, new IMUserInfoBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.returnUserInInfo(baseBean);
                    }
                }));
    }
}
