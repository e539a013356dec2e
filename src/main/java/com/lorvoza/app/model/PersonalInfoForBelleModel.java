package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.OuterContractV2Contract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class PersonalInfoForBelleModel implements OuterContractV2Contract.Model {

    /**
     * Calls getPersonInfoV2 with identPage; PersonalInfoModel calls getInfoById with keyword
     * instead.
     */
    @Override
    public bzp<JsonObject> getPersonInfoBean(int keyword, int identPage) {
        return ApiClient.getInstance().getPersonInfoV2(identPage).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getExit(String uctoken) {
        return ApiClient.getInstance().exit().a(RxSchedulers.ioToMain());
    }

    /**
     * The lookup goes through ApiClient.getAccid using the accid argument.
     */
    @Override
    public bzp<JsonObject> getAccid(String uctoken, String accid) {
        return ApiClient.getInstance().getAccid(accid).a(RxSchedulers.ioToMain());
    }

    /**
     * addOuterContract and removeOuterContract take the same int id.
     */
    @Override
    public bzp<JsonObject> addOuterContract(int id) {
        return ApiClient.getInstance().addOuterContract(id).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> removeOuterContract(int id) {
        return ApiClient.getInstance().removeOuterContract(id).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getSlink(String ucToken,String s,int identPage) {
        return  ApiClient.getInstance().getSlink(ucToken, s, identPage).a(RxSchedulers.ioToMain());
    }

}
