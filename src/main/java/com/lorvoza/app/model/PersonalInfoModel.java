/*
 * Serves an address-book user's profile page with six requests: the user record, logout, accid
 * lookup, follow, unfollow and a short link. Each is returned as an ApiClient Observable of
 * JsonObject composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.OuterContractContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class PersonalInfoModel implements OuterContractContract.Model {

    @Override
    public Observable<JsonObject> getPersonInfoBean(int keyword, String uclient) {
        // addressListUser is keyed by keyword, the first parameter; PersonalInfoForBelleModel uses
        // directoryUserInfo with its second parameter.
        return ApiClient.getInstance().addressListUser(keyword).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getExit(String uctoken) {
        return ApiClient.getInstance().logout().compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getAccid(String uctoken, String accid) {
        // The accid argument is passed to accidByUserId as the id to look up.
        return ApiClient.getInstance().accidByUserId(accid).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> addOuterContract(int id) {
        // followUser and unfollowUser both take the contact's int id unchanged.
        return ApiClient.getInstance().followUser(id).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> removeOuterContract(int id) {
        return ApiClient.getInstance().unfollowUser(id).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getSlink(String ucToken,String s,int identPage) {
        return  ApiClient.getInstance().makeShortLink(ucToken, s, identPage).compose(RxSchedulers.ioToMain());
    }

}
