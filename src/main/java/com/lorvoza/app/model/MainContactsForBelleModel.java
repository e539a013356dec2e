package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.ContractConfigContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class MainContactsForBelleModel implements ContractConfigContract.ContractConfigModel {

    /**
     * keyword is followed by the fixed values 1 and 0; ChoseContactsForBelleModel makes the same
     * request with a fixed third value of 1.
     */
    @Override
    public bzp<JsonObject> getContractsBean(int keyword,int type) {
        return ApiClient.getInstance().getContracts(keyword, 1, 0).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> removeOuterContract(int id) {
        return ApiClient.getInstance().removeOuterContract(id).a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getContractsVersion() {
        return ApiClient.getInstance().getContractsVersion().a(RxSchedulers.ioToMain());
    }

    /**
     * Same request as MainMainModel.getConfigClientConst.
     */
    @Override
    public bzp<JsonObject> getConfig() {
        return ApiClient.getInstance().getConfig().a(RxSchedulers.ioToMain());
    }

    @Override
    public bzp<JsonObject> getAppTokenBean(String appId) {
        return ApiClient.getInstance().getAppToken(appId).a(RxSchedulers.ioToMain());
    }

}
