/*
 * Backs the main contacts screen with five independent requests: the department list, unfollowing
 * an outside contact, the directory version, the client constants and an app token. Each is taken
 * from ApiClient.getInstance() and returned as an Observable of JsonObject composed with
 * RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.ContractConfigContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class MainContactsForBelleModel implements ContractConfigContract.ContractConfigModel {

    @Override
    public Observable<JsonObject> getContractsBean(int keyword,int type) {
        // departmentList receives keyword, then the fixed values 1 and 0.
        // ChoseContactsForBelleModel sends page, type and 1 to the same request.
        return ApiClient.getInstance().departmentList(keyword, 1, 0).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> removeOuterContract(int id) {
        // Removing an outside contact maps to unfollowUser with the same id.
        return ApiClient.getInstance().unfollowUser(id).compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getContractsVersion() {
        return ApiClient.getInstance().directoryVersion().compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getConfig() {
        return ApiClient.getInstance().clientConst().compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> getAppTokenBean(String appId) {
        return ApiClient.getInstance().appCode(appId).compose(RxSchedulers.ioToMain());
    }

}
