/*
 * Callback through which a listener receives the list of Wi-Fi scan results.
 */
package com.daltafen.wifichoupal.wifipackage;

import android.net.wifi.ScanResult;

import java.util.List;

public interface ScanResultsListener
{
    void onScanResultsAvailable(List<ScanResult> scanResults);
}
