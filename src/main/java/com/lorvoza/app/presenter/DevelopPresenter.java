/*
 * Requests the environment data and hands the raw BaseBeanForJsonString to onGetEnvironment.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBeanForJsonString;

import unnamed.ApiStringSubscriber;
import unnamed.EnvironmentContract;

public class DevelopPresenter extends EnvironmentContract.EnvironmentPresenter {

    @Override
    public void getEnvironment() {
        // The string subscriber gets false as its loading flag, unlike most requests in these
        // presenters.
        mRxManager.add(mModel.getEnvironment()
         .subscribe(new ApiStringSubscriber(mContext, false) {
            @Override
            protected void _onNext(BaseBeanForJsonString baseBeanForJsonString) {
                mView.onGetEnvironment(baseBeanForJsonString);
            }
        }));
    }
}
