/*
 * Searches contacts through searchContactsSso and returns the Observable composed with
 * RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.SearchContractContract;
import rx.Observable;

public class SearchContractsModel implements SearchContractContract.Model {
    @Override
    public Observable<JsonObject> getSearchContract(String uctoken, String key) {
        // searchContactsSso receives key as its only argument.
        return ApiClient.getInstance().searchContactsSso(key).compose(RxSchedulers.ioToMain());
    }
    
}
