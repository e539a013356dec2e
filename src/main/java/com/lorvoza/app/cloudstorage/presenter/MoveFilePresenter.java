/*
 * Serves a move-file screen: it pages through the folder named by pid and sends either a single
 * move or a batch move of sourceIds into targetId. Each method subscribes to one model call, keeps
 * the subscription in mRxManager, and hands the wrapped reply to its own view method, so the view
 * can tell listing, move and batch-move results apart.
 */
package com.lorvoza.app.cloudstorage.presenter;

import com.lorvoza.app.cloudstorage.entity.FileListBean;
import com.lorvoza.app.cloudstorage.entity.OperateBean;
import com.lorvoza.app.entity.BaseBean;

import unnamed.FileManageContract;
import unnamed.ApiModelDialogSubscriber;

/**
 * 文件移动逻辑层
 */

public class MoveFilePresenter extends FileManageContract.FileManagePresenter {
    /**
     * sourceIds, targetId and companyId go to the model unchanged; the reply reaches
     * showMoveResult.
     */
    @Override
    public void onPostMoveFile(String userId, String tokenKey, String sourceIds, String targetId, String companyId) {
        mRxManager.add(mModel.postMoveFile(userId, tokenKey, sourceIds, targetId, companyId)
        .subscribe(new ApiModelDialogSubscriber<OperateBean>(mContext, new OperateBean(), true) {
            @Override
            protected void _onNext(BaseBean<OperateBean> operateBeanBaseBean) {
                mView.showMoveResult(operateBeanBaseBean);
            }
        }));
    }

    /**
     * Lists one page (pageNm) of the folder pid; the reply reaches showFileList.
     */
    @Override
    public void getUserFileList(String userId, String tokenKey, String pid, int pageNm) {
        mRxManager.add(mModel.getUserFileList(userId, tokenKey, pid, pageNm).subscribe(new ApiModelDialogSubscriber<FileListBean>(mContext, new FileListBean(), true) {
            @Override
            protected void _onNext(BaseBean<FileListBean> restDataBeanBaseBean) {
                mView.showFileList(restDataBeanBaseBean);
            }
        }));
    }

    /**
     * Same arguments as onPostMoveFile, but goes through the model's batch call and reports
     * through showBatchMoveResult.
     */
    @Override
    public void onPostBatchMoveFiles(String userId, String tokenKey, String sourceIds, String targetId, String companyId) {
        mRxManager.add(mModel.postBatchMove(userId, tokenKey, sourceIds, targetId, companyId)
                .subscribe(new ApiModelDialogSubscriber<OperateBean>(mContext, new OperateBean(), true) {
                    @Override
                    protected void _onNext(BaseBean<OperateBean> operateBeanBaseBean) {
                        mView.showBatchMoveResult(operateBeanBaseBean);
                    }
                }));
    }
}
