/*
 * Runs a contract search with the stored token and the given query, and passes the response to
 * onGetSearchContract.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.SearchContractBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.AppPrefs;
import unnamed.SearchContractContract;

public class SearchContractsPresenter extends SearchContractContract.Presenter {

    /**
     * The (Object) cast selects the getPref overload that takes an Object default. toString then
     * turns the stored token into the String that getSearchContract expects.
     */
    @Override
    public void postGetSearchContract(String query) {
        mRxManager.add(
                mModel.getSearchContract(AppPrefs.getPref("token", (Object) "").toString(), query)
                        .subscribe(new ApiModelDialogSubscriber<SearchContractBean>(mContext, new SearchContractBean(), false) {
                            @Override
                            protected void _onNext(BaseBean searchContract) {
                                mView.onGetSearchContract(searchContract);
                            }
                        }));
    }
}
