/*
 * Searches messaging contacts through searchContacts and returns the ApiClient Observable composed
 * with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.SearchContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class IMSearchContractsModel implements SearchContract.SearchModel {
    @Override
    public Observable<JsonObject> getSearchContract(String uuid,String uctoken,int name) {
        // Forwards uctoken and then name to searchContacts.
        return ApiClient.getInstance().searchContacts(uctoken, name).compose(RxSchedulers.ioToMain());
    }
}
