/*
 * Backs the main file-list screen: it fetches a page of the user's files and the space usage,
 * deletes one object or several, and asks for an upload token. Each method subscribes to the
 * matching model call, stores the subscription in mRxManager, and forwards the wrapped reply to
 * one view method; only the capacity request builds its subscriber with false instead of true.
 */
package com.lorvoza.app.cloudstorage.presenter;

import com.lorvoza.app.cloudstorage.entity.FileListBean;
import com.lorvoza.app.cloudstorage.entity.OperateBean;
import com.lorvoza.app.cloudstorage.entity.SpaceCapacityBean;
import com.lorvoza.app.cloudstorage.entity.UploadTokenBean;
import com.lorvoza.app.entity.BaseBean;

import java.io.File;

import unnamed.ApiModelDialogSubscriber;
import unnamed.CloudStorageContract;

/**
 * 文件列表的
 */

public class UserFilePresenter extends CloudStorageContract.CloudStoragePresenter {


    /**
     * Takes companyId where MoveFilePresenter's version takes a folder pid; the page number is
     * passed straight through and the reply goes to showFileList.
     */
    @Override
    public void getUserFileList(String userId, String token, String companyId, int pageNm) {
        mRxManager.add(mModel.getUserFileList(userId, token, companyId, pageNm).subscribe(new ApiModelDialogSubscriber<FileListBean>(mContext, new FileListBean(), true) {
            @Override
            protected void _onNext(BaseBean<FileListBean> fileListBeanBaseBean) {
                mView.showFileList(fileListBeanBaseBean);
            }
        }));
    }

    /**
     * Needs no folder or page; the reply goes to showSpaceCapacity.
     */
    @Override
    public void getSpaceCapacity(String userId, String token, String companyId) {
        mRxManager.add(mModel.getSpaceCapacity(userId, token, companyId)
        .subscribe(new ApiModelDialogSubscriber<SpaceCapacityBean>(mContext, new SpaceCapacityBean(), false) {
            @Override
            protected void _onNext(BaseBean<SpaceCapacityBean> spaceCapacityBeanBaseBean) {
                mView.showSpaceCapacity(spaceCapacityBeanBaseBean);
            }
        }));
    }

    /**
     * Deletes one objectId and reports through showDeleteResult, kept apart from the batch path.
     */
    @Override
    public void postDelete(String userId, String tokenKey, String objectId, String companyId) {
        mRxManager.add(mModel.postDelete(userId, tokenKey, objectId, companyId)
        .subscribe(new ApiModelDialogSubscriber<OperateBean>(mContext, new OperateBean(), true) {
            @Override
            protected void _onNext(BaseBean<OperateBean> operateBeanBaseBean) {
                mView.showDeleteResult(operateBeanBaseBean);
            }
        }));
    }

    /**
     * objectIds is one string handed to the model as is; the reply goes to showBatchDeleteResult.
     */
    @Override
    public void postBatchDelete(String userId, String tokenKey, String objectIds, String companyId) {
        mRxManager.add(mModel.postBatchDelete(userId, tokenKey, objectIds, companyId).subscribe(new ApiModelDialogSubscriber<OperateBean>(mContext, new OperateBean(), true) {
            @Override
            protected void _onNext(BaseBean<OperateBean> operateBeanBaseBean) {
                mView.showBatchDeleteResult(operateBeanBaseBean);
            }
        }));
    }

    /**
     * uploadFile goes to the model and is also captured by the subscriber, so the view receives
     * the token together with the same File it was requested for.
     */
    @Override
    public void getUploadToken(String userId, String tokenKey, String companyId, String fileId, long fileSize, File uploadFile) {
        mRxManager.add(mModel.getUploadToken(userId, tokenKey, companyId, fileId, fileSize, uploadFile).subscribe(new ApiModelDialogSubscriber<UploadTokenBean>(mContext, new UploadTokenBean(), true) {
            @Override
            protected void _onNext(BaseBean<UploadTokenBean> uploadTokenBeanBaseBean) {
                mView.showUploadToken(uploadTokenBeanBaseBean, uploadFile);
            }
        }));
    }
}
