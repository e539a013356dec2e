/*
 * Backs the personal center. It loads person info as a raw JSON string bean, logs out through
 * getExit, and checks a device uuid both against a blacklist and for a needed update. Each call
 * hands its result to its own view callback, and every subscription goes into mRxManager.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.entity.ExitBean;
import com.lorvoza.app.entity.UuidBlacklistBean;
import com.lorvoza.app.entity.UuidNeedUpdateBean;

import unnamed.ApiStringSubscriber;
import unnamed.ApiModelDialogSubscriber;
import unnamed.PersonContract;

public class MainPersonalCenterPresenter extends PersonContract.PersonPresenter {
    @Override
    public void getPersonInfo(int type, String token) {
        // Person info uses ApiStringSubscriber, so the view receives a BaseBeanForJsonString
        // rather than a parsed bean.
        mRxManager.add(mModel.getPersonInfo(type, token)
                .subscribe(new ApiStringSubscriber(mContext, true) {
                    @Override
                    protected void _onNext(BaseBeanForJsonString baseBeanForJsonString) {
                        mView.onPersonInfoReceived(baseBeanForJsonString);
                    }
                }));
    }

    @Override
    public void exit(String token) {
        // The token goes to getExit unchanged, and the reply is parsed as ExitBean with the
        // loading flag on.
        mRxManager.add(mModel.getExit(token).subscribe(new ApiModelDialogSubscriber<ExitBean>(mContext, new ExitBean(), true) {
            @Override
            protected void _onNext(BaseBean baseBean) {
                mView.onExitReceived(baseBean);
            }
        }));
    }

    @Override
    public void uuidBlacklist(String uuid) {
        // uuidBlacklist and uuidNeedUpdate take the same uuid argument but differ in the flag:
        // true for the blacklist check, false for the update check.
        mRxManager.add(mModel.uuidBlacklist(uuid)
                .subscribe(new ApiModelDialogSubscriber<UuidBlacklistBean>(mContext, new UuidBlacklistBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onBlacklistReceived(baseBean);
                    }
                }));
    }

    @Override
    public void uuidNeedUpdate(String uuid) {
        mRxManager.add(mModel.uuidNeedUpdate(uuid)
                .subscribe(new ApiModelDialogSubscriber<UuidNeedUpdateBean>(mContext, new UuidNeedUpdateBean(), false) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onNeedUpdateReceived(baseBean);
                    }
                }));
    }
}
