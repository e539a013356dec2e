/*
 * Started Android service that, on creation, asks ApiClient.searchContacts for contacts matching
 * the userName and withHelper fields and subscribes to the reply. The startService helper starts
 * it, and onBind returns null, so it cannot be bound.
 */
package com.netease.nim.demo.main.helper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.ContractsBean;

import unnamed.ApiClient;
import unnamed.ApiModelDialogSubscriber;

public class SearchFriendService extends Service {
    String userName;
    int withHelper;
    String token;
    /**
     * Android runs onCreate only on the first start while the service is alive, so repeat calls do
     * not search again.
     */
    public static void startService(Context context){
        context.startService(new Intent(context,SearchFriendService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //根据userName返回contract信息
        ApiClient.getInstance().searchContacts(userName,withHelper)
                .subscribe(new ApiModelDialogSubscriber<ContractsBean>(this,new ContractsBean(),false) {
                    @Override
                    protected void _onNext(BaseBean model) {
                        // Only result code 200 is handled; other codes are ignored here.
                        switch (model.getResultCode()){
                            case 200:
                                ContractsBean bean = (ContractsBean)model;

                                break;
                        }
                    }
                });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
