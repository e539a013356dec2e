/*
 * Serves a directory member's profile page with six requests: the user record, logout, accid
 * lookup, follow, unfollow and a short link. Each comes from ApiClient.getInstance() and is
 * returned as an Observable of JsonObject composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.OuterContractV2Contract;
import unnamed.RxSchedulers;
import rx.Observable;

public class PersonalInfoForBelleModel implements OuterContractV2Contract.Model {

    @Override
    public Observable<JsonObject> getPersonInfoBean(int keyword, int identPage) {
        // directoryUserInfo is keyed by identPage, the second parameter. PersonalInfoModel instead
        // looks users up by its first parameter through addressListUser.
        return ApiClient.getInstance().directoryUserInfo(identPage).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getExit(String uctoken) {
        return ApiClient.getInstance().logout().compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getAccid(String uctoken, String accid) {
        // accidByUserId receives the accid argument as the user id to translate.
        return ApiClient.getInstance().accidByUserId(accid).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> addOuterContract(int id) {
        // Adding and removing an outside contact map to followUser and unfollowUser with the same
        // id.
        return ApiClient.getInstance().followUser(id).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> removeOuterContract(int id) {
        return ApiClient.getInstance().unfollowUser(id).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getSlink(String ucToken,String s,int identPage) {
        // ucToken, s and identPage reach makeShortLink in that order.
        return  ApiClient.getInstance().makeShortLink(ucToken, s, identPage).compose(RxSchedulers.ioToMain());
    }

}
