package com.daltafen.wifichoupal.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltafen.wifichoupal.wani.GlobalVariable;

/**
 * Connectivity changed: once Wi-Fi is connected after a tap asked to connect (goconnect), the
 * listening screen opens the portal page.
 */
public class WifiCaptiveBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()
                && GlobalVariable.goconnect && GlobalVariable.wifiListListener != null) {
            GlobalVariable.wifiListListener.WifiConnected(intent);
        }
    }
}
