/*
 * Loads one page of messages and applies an operation to a message, each through the model. The
 * results go to the view's onGetMsgList and onMsgOperate callbacks, and each call's subscription
 * is added to mRxManager.
 */
package com.lorvoza.app.presenter;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.MsgListBean;
import com.lorvoza.app.entity.MsgOperateBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.MsgListContract;

public class MessageListPresenter extends MsgListContract.Presenter {
    /**
     * Gets one page of the message list. page and page_size go straight to getMsgListBean with no
     * range or zero check here, and the subscriber is built with a fresh MsgListBean and true.
     */
    @Override
    public void getMsgList(int page, int page_size) {//获取消息列表
        mRxManager.add(
                mModel.getMsgListBean(page, page_size)
                        .subscribe(new ApiModelDialogSubscriber<MsgListBean>(mContext, new MsgListBean(), true) {
                            @Override
                            protected void _onNext(BaseBean msgListBean) {
                                mView.onGetMsgList(msgListBean);
                            }
                        }));
    }

    /**
     * id and operate are passed as given, and the outcome reaches onMsgOperate as a BaseBean.
     */
    @Override
    public void msgOperate(String id, String operate) {//消息操作
        // Each call subscribes again, so two quick operations on the same id run as two separate
        // requests and produce two onMsgOperate calls.
        mRxManager.add(
                mModel.msgOperateBean(id, operate)
                        .subscribe(new ApiModelDialogSubscriber<MsgOperateBean>(mContext, new MsgOperateBean(), true) {
                            @Override
                            protected void _onNext(BaseBean msgOperateBean) {
                                mView.onMsgOperate(msgOperateBean);
                            }
                        }));
    }
}
