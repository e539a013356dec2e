/*
 * Loads one page of the department list for the contact picker through departmentList, composed
 * with RxSchedulers.ioToMain().
 */
package com.lorvoza.app.model;

import com.google.gson.JsonObject;

import unnamed.ApiClient;
import unnamed.RxSchedulers;
import unnamed.SelectContractPageContract;
import rx.Observable;

public class ChoseContactsForBelleModel implements SelectContractPageContract.SelectContractPageModel {
    @Override
    public Observable<JsonObject> getChoseContractsBean(int page,int keyword,int type) {
        // departmentList receives page first, type second and the fixed value 1 third.
        return  ApiClient.getInstance().departmentList(page, type, 1).compose(RxSchedulers.ioToMain());
    }

}
