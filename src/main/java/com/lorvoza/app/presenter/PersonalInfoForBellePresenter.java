/*
 * Issues the model requests for person info, exit, accid, adding and removing an outer contract,
 * and Slink. Each method makes one model call, subscribes with a subscriber bound to mContext,
 * passes the result to a matching view callback, and hands the subscription to mRxManager.
 * getPersonInfo is the only method that reads the current user id from AppPrefs and the only one
 * that uses ApiStringSubscriber.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.AccidBean;
import com.lorvoza.app.entity.AddContractBean;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.entity.ExitBean;
import com.lorvoza.app.entity.SlinkBean;

import unnamed.ApiStringSubscriber;
import unnamed.ApiModelDialogSubscriber;
import unnamed.AppPrefs;
import unnamed.OuterContractV2Contract;

public class PersonalInfoForBellePresenter extends OuterContractV2Contract.Presenter {
    /**
     * The caller supplies only key, and the user id comes from the "user_id" pref. If getPref
     * returns the default -1, String.valueOf gives "-1" and parseInt yields -1, so the request is
     * still sent with -1. If the stored value is not integer text, parseInt throws
     * NumberFormatException before any request is made.
     */
    @Override
    public void getPersonInfo(int key) {
        mRxManager.add(
                mModel.getPersonInfoBean(Integer.parseInt(String.valueOf(AppPrefs.getPref("user_id", -1)))
                        , key)
                        .subscribe(new ApiStringSubscriber(mContext, true) {
                            @Override
                            protected void _onNext(BaseBeanForJsonString baseBean) {
                                mView.returnPersonInfo(baseBean);
                            }
                        }));
    }

    /**
     * userId goes to getExit unchanged, and the view learns the outcome only through returnExit.
     */
    @Override
    public void exit(String userId) {
        mRxManager.add(
                mModel.getExit(userId)
                        .subscribe(new ApiModelDialogSubscriber<ExitBean>(mContext, new ExitBean(), true) {
                            @Override
                            protected void _onNext(BaseBean baseBean) {
                                mView.returnExit(baseBean);
                            }
                        })
        );
    }

    /**
     * to_uid and token are forwarded in that order, and the result reaches returnAccid as a
     * BaseBean.
     */
    @Override
    public void getAccid(String to_uid, String token) {
        mRxManager.add(
                mModel.getAccid(to_uid, token)
                        .subscribe(new ApiModelDialogSubscriber<AccidBean>(mContext, new AccidBean(), true) {
                            @Override
                            protected void _onNext(BaseBean accidBean) {
                                mView.returnAccid(accidBean);
                            }
                        })
        );
    }

    /**
     * Both add and remove use AddContractBean as the subscriber's bean type. They differ only in
     * the model call and the view callback.
     */
    @Override
    public void addOuterContract(int userId) {
        mRxManager.add(
                mModel.addOuterContract(userId)
                        .subscribe(new ApiModelDialogSubscriber<AddContractBean>(mContext, new AddContractBean(), true) {
                            @Override
                            protected void _onNext(BaseBean addContractBean) {
                                mView.returnAddOuterContract(addContractBean);
                            }
                        })
        );
    }

    /**
     * Because removal also uses AddContractBean, the view can tell add and remove apart only by
     * which callback fires.
     */
    @Override
    public void removeOuterContract(int userId) {
        mRxManager.add(
                mModel.removeOuterContract(userId)
                        .subscribe(new ApiModelDialogSubscriber<AddContractBean>(mContext, new AddContractBean(), true) {
                            @Override
                            protected void _onNext(BaseBean addContractBean) {
                                mView.returnRemoveOuterContract(addContractBean);
                            }
                        })
        );
    }


    /**
     * token, toUidName and isSendCar go to getSlink in the same order, with the int flag passed
     * through unchecked.
     */
    @Override
    public void getSlink(String token, String toUidName, int isSendCar) {
        mRxManager.add(
                mModel.getSlink(token, toUidName, isSendCar)
                        .subscribe(new ApiModelDialogSubscriber<SlinkBean>(mContext, new SlinkBean(), true) {
                            @Override
                            protected void _onNext(BaseBean slinkBean) {
                                mView.returnSlink(slinkBean);
                            }
                        }));
    }
}
