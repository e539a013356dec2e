/*
 * Loads the messaging contact list for the contact picker through imContactList, composed with
 * RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.SelectContractContract;
import rx.Observable;

public class ChoseContactsModel implements SelectContractContract.SelectContractModel {

    @Override
    public Observable<JsonObject> getChoseContractsBean(String uctoken, int keyword) {
        // Requests imContactList with keyword as its only argument.
        return  ApiClient.getInstance().imContactList(keyword).compose(RxSchedulers.ioToMain());
    }
}
