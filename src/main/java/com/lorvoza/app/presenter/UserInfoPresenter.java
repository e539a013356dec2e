/*
 * Loads user info, sends an exit request, saves an avatar value and uploads an avatar file, each
 * as one model request whose result goes to a view callback. getUserInfoBean uses
 * ApiStringSubscriber and yields a BaseBeanForJsonString, and the other methods use bean-typed
 * subscribers built with true. Every subscription is added to mRxManager.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.entity.ExitBean;
import com.lorvoza.app.entity.SaveAvatarBean;
import com.lorvoza.app.entity.UploadImageBean;

import java.io.File;

import unnamed.ApiStringSubscriber;
import unnamed.ApiModelDialogSubscriber;
import unnamed.AvatarContract;

public class UserInfoPresenter extends AvatarContract.Presenter {

    /**
     * Sends no arguments, and the JSON-string result goes to returnPersonInfo.
     */
    @Override
    public void getUserInfoBean() {
        mRxManager.add(
                mModel.getUserInfoBean()
                        .subscribe(new ApiStringSubscriber(mContext, true) {
                            @Override
                            protected void _onNext(BaseBeanForJsonString baseBean) {
                                mView.returnPersonInfo(baseBean);
                            }
                        }));
    }

    /**
     * userId goes to getExit unchanged, and the result is reported through returnExitState.
     */
    @Override
    public void exit(String userId) {
        mRxManager.add(
                mModel.getExit(userId)
                        .subscribe(new ApiModelDialogSubscriber<ExitBean>(mContext, new ExitBean(), true) {
                            @Override
                            protected void _onNext(BaseBean baseBean) {
                                mView.returnExitState(baseBean);
                            }
                        })
        );
    }

    /**
     * avatar is a String sent as given and is separate from the File upload in postFileAvatar.
     * This method uploads no file.
     */
    @Override
    public void postSaveAvatar(String avatar) {
        mRxManager.add(
                mModel.postSaveAvatar(avatar)
                        .subscribe(new ApiModelDialogSubscriber<SaveAvatarBean>(mContext, new SaveAvatarBean(), true) {
                            @Override
                            protected void _onNext(BaseBean saveAvatarBean) {
                                mView.returnSaveAvatarResult(saveAvatarBean);
                            }
                        })
        );
    }

    /**
     * The File object is handed to the model as it is, with no check here on whether it exists or
     * can be read. The response arrives through a subscriber typed to UploadImageBean.
     */
    @Override
    public void postFileAvatar(File file) {
        mRxManager.add(
                mModel.postFileAvatar(file)
                        .subscribe(new ApiModelDialogSubscriber<UploadImageBean>(mContext, new UploadImageBean(), true) {
                            @Override
                            protected void _onNext(BaseBean uploadImageBean) {
                                mView.returnPostFileAvatarResult(uploadImageBean);
                            }
                        })
        );
    }
}
