/*
 * Sends an exit request for the given token and reports the result to the view through
 * returnExitState.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ExitBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.ExitContract;

public class SettingsHomePresenter extends ExitContract.Presenter {
    /**
     * The parameter is named token here, yet it goes to the same getExit call that the other
     * presenters feed a user id.
     */
    @Override
    public void exit(String token) {
        mRxManager.add(
                mModel.getExit(token)
                        .subscribe(new ApiModelDialogSubscriber<ExitBean>(mContext, new ExitBean(), true) {
                            @Override
                            protected void _onNext(BaseBean baseBean) {
                                mView.returnExitState(baseBean);
                            }
                        })
        );
    }
}
