package com.daltafen.wifichoupal.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltafen.wifichoupal.wani.GlobalVariable;

/**
 * Scan results are ready: tells the Wi-Fi list screen that is listening, if any.
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (GlobalVariable.wifiListListener != null) {
            GlobalVariable.wifiListListener.WifiScanComplete(true);
        }
    }
}
