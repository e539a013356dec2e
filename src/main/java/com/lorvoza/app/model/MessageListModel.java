/*
 * Drives the message list with messageList for a page of messages and operateMessage for an action
 * on one conversation. Both are composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.MsgListContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class MessageListModel implements MsgListContract.Model {
    @Override
    public Observable<JsonObject> getMsgListBean(int pageIndex, int showNoticeMsg) {
        // pageIndex and showNoticeMsg pass to messageList unchanged.
        return ApiClient.getInstance().messageList(pageIndex,showNoticeMsg).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> msgOperateBean(String accid, String opt) {
        // opt names the operation and accid the conversation; both are forwarded as given.
        return ApiClient.getInstance().operateMessage(accid,opt).compose(RxSchedulers.ioToMain());
    }
}
