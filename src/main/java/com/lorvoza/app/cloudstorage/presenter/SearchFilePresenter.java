/*
 * Searches the company's files for keyword one page at a time and forwards the wrapped
 * FileListBean reply to showSearchResult, keeping the subscription in mRxManager.
 */
package com.lorvoza.app.cloudstorage.presenter;

import com.lorvoza.app.cloudstorage.entity.FileListBean;
import com.lorvoza.app.entity.BaseBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.SearchFileContract;

public class SearchFilePresenter extends SearchFileContract.SearchFilePresenter2 {

    /**
     * pageNm is passed straight through, so paging through results means calling again with the
     * next page number.
     */
    @Override
    public void onPostSearchList(String userId, String tokenKey, String keyword, String companyId, int pageNm) {
        mRxManager.add(mModel.getSearchFileList(userId, tokenKey, keyword, companyId, pageNm).subscribe(new ApiModelDialogSubscriber<FileListBean>(mContext, new FileListBean(), true) {
            @Override
            protected void _onNext(BaseBean<FileListBean> fileListBeanBaseBean) {
                mView.showSearchResult(fileListBeanBaseBean);
            }
        }));
    }

}
