/*
 * Searches contracts by query and page for the user id stored under "user_id", and an overload
 * also sends a type. Both overloads read the id on every call and deliver their results to
 * onSearchDataReceived.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsBean;
import com.lorvoza.app.entity.SearchContractBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.AppPrefs;
import unnamed.SearchDataContract;

public class SearchContractsForBellePresenter extends SearchDataContract.Presenter{

    /**
     * If getPref yields the default -1, the search is sent with user id -1. If the stored text is
     * not numeric, parseInt throws before the request is built.
     */
    @Override
    public void getSearchContract(String query, int page) {
        mRxManager.add(
                mModel.getSearchContract(query, page, Integer.parseInt(String.valueOf(AppPrefs.getPref("user_id",-1))))
                        .subscribe(new ApiModelDialogSubscriber<SearchContractBean>(mContext, new SearchContractBean(), false) {
                            @Override
                            protected void _onNext(BaseBean searchContract) {
                                mView.onSearchDataReceived(searchContract);
                            }
                        }));
    }

    /**
     * Adds type after the user id and types the subscriber to ContractsBean instead of
     * SearchContractBean. It still reports through the same onSearchDataReceived callback, so the
     * view gets both shapes there.
     */
    @Override
    public void getSearchContract(String query, int page, int type) {
        mRxManager.add(
                mModel.getSearchContract(query, page, Integer.parseInt(String.valueOf(AppPrefs.getPref("user_id",-1))), type)
                        .subscribe(new ApiModelDialogSubscriber<ContractsBean>(mContext, new ContractsBean(), false) {
                            @Override
                            protected void _onNext(BaseBean searchContract) {
                                mView.onSearchDataReceived(searchContract);
                            }
                        }));
    }
}
