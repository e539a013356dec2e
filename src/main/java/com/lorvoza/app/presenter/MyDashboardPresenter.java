/*
 * Fetches the dashboard list and saves a custom app list by name through the model. Each result
 * comes back as a BaseBean to its own view callback.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.MyDashboardBean;
import com.lorvoza.app.entity.SetCustomApplistBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.DashboardContract;

public class MyDashboardPresenter extends DashboardContract.Presenter {
    /**
     * Takes no arguments. The response is wrapped by a subscriber built with a fresh
     * MyDashboardBean and false as its third argument.
     */
    @Override
    public void getDashboardList() {
        mRxManager.add(
                mModel.getDashboardList()
                        .subscribe(new ApiModelDialogSubscriber<MyDashboardBean>(mContext, new MyDashboardBean(), false) {
                            @Override
                            protected void _onNext(BaseBean dashboard) {
                                mView.onGetDashboardList(dashboard);
                            }
                        }));
    }

    /**
     * name is forwarded as given. The subscriber is typed to SetCustomApplistBean, and its result
     * goes to onSetCustomApplist even though the parameter is again named dashboard.
     */
    @Override
    public void setCustomApplist(String name) {
        mRxManager.add(
                mModel.setCustomApplist(name)
                        .subscribe(new ApiModelDialogSubscriber<SetCustomApplistBean>(mContext, new SetCustomApplistBean(), false) {
                            @Override
                            protected void _onNext(BaseBean dashboard) {
                                mView.onSetCustomApplist(dashboard);
                            }
                        }));
    }
}
