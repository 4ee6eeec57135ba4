package com.daltafen.wifichoupal.listener;

import android.content.Intent;

/**
 * Scan and connectivity callbacks for the Wi-Fi list screens.
 */
public interface WifiListListener {
    void WifiScanComplete(boolean isScan);

    void WifiConnected(Intent intent);
}
