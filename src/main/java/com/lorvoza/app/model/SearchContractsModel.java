package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.SearchContractContract;
import unnamed.bzp;

public class SearchContractsModel implements SearchContractContract.Model {
    /**
     * key is the single argument given to ApiClient.getSearchContract.
     */
    @Override
    public bzp<JsonObject> getSearchContract(String uctoken, String key) {
        return ApiClient.getInstance().getSearchContract(key).a(RxSchedulers.ioToMain());
    }
    
}
