/*
 * Asks the model for a preview URL and a download URL for a file, and gives each result to the
 * view's onGetPreViewUrl or onGetDownLoadUrl. Both subscribers are built with false as their third
 * argument.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.DownLoadBean;
import com.lorvoza.app.entity.PreViewBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.DocumentUrlContract;

public class PreViewPresenter extends DocumentUrlContract.Presenter {

    /**
     * All four arguments are forwarded unchanged. The result parameter, though named isOpened, is
     * the response bean built from a fresh PreViewBean.
     */
    @Override
    public void getPreViewUrl(String authkey, int filetype, String downloadurl, String filename) {
        mRxManager.add(
                mModel.getPreViewUrl(authkey, filetype, downloadurl, filename)
                        .subscribe(new ApiModelDialogSubscriber<PreViewBean>(mContext, new PreViewBean(), false) {
                            @Override
                            protected void _onNext(BaseBean isOpened) {
                                mView.onGetPreViewUrl(isOpened);
                            }
                        }));
    }

    /**
     * Follows the same pattern as getPreViewUrl but uses DownLoadBean. fileSize is an int, so a
     * size above Integer.MAX_VALUE cannot be passed.
     */
    @Override
    public void getDownLoadUrl(String authkey, int fileSize, String encodedFileName, String suffix) {
        mRxManager.add(
                mModel.getDownLoadUrl(authkey, fileSize, encodedFileName, suffix)
                        .subscribe(new ApiModelDialogSubscriber<DownLoadBean>(mContext, new DownLoadBean(), false) {
                            @Override
                            protected void _onNext(BaseBean isOpened) {
                                mView.onGetDownLoadUrl(isOpened);
                            }
                        }));
    }

}
