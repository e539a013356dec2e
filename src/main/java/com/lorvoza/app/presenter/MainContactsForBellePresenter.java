/*
 * Serves the contacts screen: paged contact loading, removal of an outer contact, a version check
 * for the contact list, the client config and an app token. Each method wraps one model call in an
 * ApiModelDialogSubscriber typed to its bean and reports the result to its own view callback. The
 * calls do not depend on each other, so their order is up to the caller.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.AddContractBean;
import com.lorvoza.app.entity.AppTokenBean;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ConfigClientConstBean;
import com.lorvoza.app.entity.ContractsForBelleBean;
import com.lorvoza.app.entity.ContractsVersionBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.ContractConfigContract;

public class MainContactsForBellePresenter extends ContractConfigContract.ContractConfigPresenter {
    @Override
    public void getContracts(int page, int pageSize, boolean showLoading) {
        // page and pageSize go to the model unchanged, and showLoading lets the caller set the
        // loading flag per call.
        mRxManager.add(mModel.getContractsBean(page, pageSize)
                .subscribe(new ApiModelDialogSubscriber<ContractsForBelleBean>(mContext, new ContractsForBelleBean(),showLoading) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onContractsReceived(baseBean);
                    }
                }));
    }

    @Override
    public void removeOuterContract(int id) {
        // The removal reply is parsed as AddContractBean, and the loading flag is fixed to true.
        mRxManager.add(mModel.removeOuterContract(id)
                .subscribe(new ApiModelDialogSubscriber<AddContractBean>(mContext, new AddContractBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onOuterContractRemoved(baseBean);
                    }
                }));
    }

    @Override
    public void getContractsVersion() {
        // This is the only request in the class with the loading flag fixed to false.
        mRxManager.add(mModel.getContractsVersion()
                .subscribe(new ApiModelDialogSubscriber<ContractsVersionBean>(mContext, new ContractsVersionBean(),false) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onContractsVersionReceived(baseBean);
                    }
                }));

    }

    @Override
    public void getConfig() {
        // getConfig and getAppToken both fix the flag to true; getAppToken passes its token to
        // getAppTokenBean unchanged.
        mRxManager.add(mModel.getConfig()
        .subscribe(new ApiModelDialogSubscriber<ConfigClientConstBean>(mContext, new ConfigClientConstBean(),true) {
            @Override
            protected void _onNext(BaseBean baseBean) {
                mView.onConfigReceived(baseBean);
            }
        }));
    }

    @Override
    public void getAppToken(String token) {
        mRxManager.add(mModel.getAppTokenBean(token)
        .subscribe(new ApiModelDialogSubscriber<AppTokenBean>(mContext, new AppTokenBean(),true) {
            @Override
            protected void _onNext(BaseBean baseBean) {
                mView.onAppTokenReceived(baseBean);
            }
        }));
    }
}
