package com.lorvoza.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered at run time for connectivity and wifi changes; tells its listener of each one.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    private NetworkChangeListener listener;

    public void setNetworkChangeListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onNetworkChanged();
        }
    }
}
