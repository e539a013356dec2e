/*
 * Loads one page of selectable contacts and forwards the ContractsForBelleBean result to
 * onChoseContractsGet.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsForBelleBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.SelectContractPageContract;

public class ChoseContactsForBellePresenter extends SelectContractPageContract.SelectContractPagePresenter {
    @Override
    public void getChoseContracts(int pageNo, int pageSize, int type, boolean isShowLoading) {
        // pageNo, pageSize and type go to the model unchanged, and isShowLoading becomes the
        // subscriber's loading flag, so each caller chooses it per request.
        mRxManager.add(mModel.getChoseContractsBean(pageNo, pageSize, type)
                .subscribe(new ApiModelDialogSubscriber<ContractsForBelleBean>(mContext, new ContractsForBelleBean(), isShowLoading) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onChoseContractsGet(baseBean);
                    }
                }));
    }
}
