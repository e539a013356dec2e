package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.OuterContractContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class PersonalInfoModel implements OuterContractContract.Model {

    /**
     * keyword goes to getInfoById, the same request SplashModel.getSplashBean sends.
     */
    @Override
    public bzp<JsonObject> getPersonInfoBean(int keyword, String uclient) {
        return ApiClient.getInstance().getInfoById(keyword).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getExit(String uctoken) {
        return ApiClient.getInstance().exit().a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getAccid(String uctoken, String accid) {
        return ApiClient.getInstance().getAccid(accid).a(RxSchedulers.ioToMain());
    }

    /**
     * Add and remove share one int id; MainContactsModel also calls removeOuterContract.
     */
    @Override
    public bzp<JsonObject> addOuterContract(int id) {
        return ApiClient.getInstance().addOuterContract(id).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> removeOuterContract(int id) {
        return ApiClient.getInstance().removeOuterContract(id).a(RxSchedulers.ioToMain());
    }

    /**
     * Same getSlink request as MakeSlinkModel, with the arguments passed through unchanged.
     */
    @Override
    public bzp<JsonObject> getSlink(String ucToken,String s,int identPage) {
        return  ApiClient.getInstance().getSlink(ucToken, s, identPage).a(RxSchedulers.ioToMain());
    }

}
