/*
 * Backs the contact list screen with contactsListUnlimited for the list and unfollowUser to remove
 * an outside contact. Both are composed with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.ContractListContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class MainContactsModel implements ContractListContract.ContractListModel {

    @Override
    public Observable<JsonObject> getContractsBean(String id) {
        // contactsListUnlimited takes no arguments, so every call builds the same request.
        return  ApiClient.getInstance().contactsListUnlimited().compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<JsonObject> removeOuterContract(int id) {
        return ApiClient.getInstance().unfollowUser(id).compose(RxSchedulers.ioToMain());
    }
}
