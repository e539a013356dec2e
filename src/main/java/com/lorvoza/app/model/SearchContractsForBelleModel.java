/*
 * Searches the directory through directorySearch, with two overloads that differ only in the last
 * two values they send. Both are composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.SearchDataContract;
import rx.Observable;

public class SearchContractsForBelleModel implements SearchDataContract.Model {

    @Override
    public Observable<JsonObject> getSearchContract(String uctoken, int uuid, int uid) {
        // Sends uctoken and uuid with the fixed pair 1, 0; for example uuid 5 becomes
        // directorySearch(uctoken, 5, 1, 0).
        return ApiClient.getInstance().directorySearch(uctoken, uuid, 1, 0).compose(RxSchedulers.ioToMain());
    }
    @Override
    public Observable<JsonObject> getSearchContract(String uctoken, int uuid, int uid, int keyRole) {
        // Sends keyRole in the third slot and 1 in the fourth; for example keyRole 3 gives
        // directorySearch(uctoken, uuid, 3, 1).
        return ApiClient.getInstance().directorySearch(uctoken, uuid, keyRole, 1).compose(RxSchedulers.ioToMain());
    }

}
