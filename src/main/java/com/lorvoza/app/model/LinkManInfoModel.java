/*
 * Resolves a contact's user record from a messaging account id through userInfoByAccid, composed
 * with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.UserIdContract;
import rx.Observable;

public class LinkManInfoModel implements UserIdContract.UserIdModel {

    @Override
    public Observable<JsonObject> getUserIdByAccid(String uctoken,String accid) {
        // The lookup is keyed by accid alone.
        return ApiClient.getInstance().userInfoByAccid(accid).compose(RxSchedulers.ioToMain());
    }

}
