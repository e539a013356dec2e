package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.ContractListContract;
import unnamed.RxSchedulers;
import unnamed.bzp;

public class MainContactsModel implements ContractListContract.ContractListModel {

    /**
     * Fetches through ApiClient.getContractList, which takes no arguments.
     */
    @Override
    public bzp<JsonObject> getContractsBean(String id) {
        return  ApiClient.getInstance().getContractList().a(RxSchedulers.ioToMain());
    }

    /**
     * Same removeOuterContract request as the personal info models.
     */
    @Override
    public bzp<JsonObject> removeOuterContract(int id) {
        return ApiClient.getInstance().removeOuterContract(id).a(RxSchedulers.ioToMain());
    }
}
