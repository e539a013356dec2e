/*
 * Issues the model requests for person info, exit, accid, adding and removing an outer contract,
 * and Slink, and sends each result to its own view callback. Every method has the same shape: call
 * mModel, subscribe with a subscriber bound to mContext, and register the subscription with
 * mRxManager. getPersonInfo alone uses ApiStringSubscriber and gives the view a
 * BaseBeanForJsonString, while the other methods deliver a BaseBean.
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
import unnamed.OuterContractContract;

public class PersonalInfoPresenter extends OuterContractContract.Presenter {
    /**
     * Unlike PersonalInfoForBellePresenter, key and authkey both come from the caller, and nothing
     * is read from AppPrefs.
     */
    @Override
    public void getPersonInfo(int key, String authkey) {
        mRxManager.add(
                mModel.getPersonInfoBean(key, authkey)
                        .subscribe(new ApiStringSubscriber(mContext, true) {
                            @Override
                            protected void _onNext(BaseBeanForJsonString baseBean) {
                                mView.returnPersonInfo(baseBean);
                            }
                        }));
    }

    /**
     * userId reaches getExit as given, and each call builds a fresh ExitBean for its subscriber.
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
     * A new subscription is made on every call, so repeated calls send repeated accid requests and
     * each result reaches returnAccid.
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
     * The subscriber is typed to AddContractBean, and removeOuterContract below uses the same
     * type.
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
     * Since both responses use AddContractBean, only the callback, returnRemoveOuterContract,
     * marks this result as a removal.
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
     * The arguments go to getSlink in the same order, and isSendCar is an int flag passed through
     * without a check.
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
