/*
 * Loads the selectable contacts of one type in a single request and passes the
 * ContractsForBelleBean result to onChoseContractsGet.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsForBelleBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.SelectContractContract;

public class ChoseContactsPresenter extends SelectContractContract.SelectContractPresenter {
    @Override
    public void getChoseContracts(boolean isShowLoading, int type) {
        // The model's first argument is always an empty string here; only type and the caller's
        // loading flag vary.
        mRxManager.add(mModel.getChoseContractsBean("", type)
                .subscribe(new ApiModelDialogSubscriber<ContractsForBelleBean>(mContext, new ContractsForBelleBean(),isShowLoading) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onChoseContractsGet(baseBean);
                    }
                }));


    }
}
