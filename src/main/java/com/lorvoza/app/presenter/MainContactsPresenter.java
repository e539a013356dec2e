/*
 * Loads the full contact list and removes outer contacts, reporting the results to
 * onContractsReceived and onOuterContractRemoved.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.AddContractBean;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.AppPrefs;
import unnamed.ContractListContract;

public class MainContactsPresenter extends ContractListContract.ContractListPresenter {
    @Override
    public void getContracts(boolean isShowLoading) {
        // The token is read from AppPrefs under "access_token" on each call, with "" given as the
        // fallback. This is a different key from the "token" key read by the search presenter.
        mRxManager.add(mModel.getContractsBean(AppPrefs.getPref("access_token", (Object) "").toString())
                .subscribe(new ApiModelDialogSubscriber<ContractsBean>(mContext, new ContractsBean(),isShowLoading) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onContractsReceived(baseBean);
                    }
                }));
    }

    @Override
    public void removeOuterContract(int contractOtherId) {
        // Removal passes true as the loading flag, whatever flag the list load used.
        mRxManager.add(mModel.removeOuterContract(contractOtherId)
                .subscribe(new ApiModelDialogSubscriber<AddContractBean>(mContext, new AddContractBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onOuterContractRemoved(baseBean);
                    }
                }));
    }
}
