/*
 * Searches contacts by keyword, one page at a time, and passes the ContractsBean result to
 * onSearchDataReceived.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.AppPrefs;
import unnamed.SearchContract;

public class IMSearchContractsPresenter  extends SearchContract.SearchPresenter{

    @Override
    public void postGetSearchContract(String key, int page) {
        // The token is read from AppPrefs under the key "token" on every call, with "" given as
        // the fallback and the result turned into a String; the loading flag is false.
        mRxManager.add(mModel.getSearchContract(AppPrefs.getPref("token", (Object) "").toString(),key,page)
                .subscribe(new ApiModelDialogSubscriber<ContractsBean>(mContext, new ContractsBean(),false){
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onSearchDataReceived(baseBean);
                    }
                }));
    }


}
