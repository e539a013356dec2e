package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.MsgListContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class MessageListModel implements MsgListContract.Model {
    /**
     * pageIndex and showNoticeMsg are ints passed through unchanged to getMsgList.
     */
    @Override
    public bzp<JsonObject> getMsgListBean(int pageIndex, int showNoticeMsg) {
        return ApiClient.getInstance().getMsgList(pageIndex,showNoticeMsg).a(RxSchedulers.ioToMain());
    }

    /**
     * opt is a String chosen by the caller and sent along with accid.
     */
    @Override
    public bzp<JsonObject> msgOperateBean(String accid, String opt) {
        return ApiClient.getInstance().msgOperate(accid,opt).a(RxSchedulers.ioToMain());
    }
}
