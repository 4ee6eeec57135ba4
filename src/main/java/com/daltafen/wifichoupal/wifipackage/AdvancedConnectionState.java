/*
 * Names five Wi-Fi states, from radio on or off to network bound.
 */
package com.daltafen.wifichoupal.wifipackage;

public enum  AdvancedConnectionState
{
    WIFI_ENABLED,
    WIFI_DISABLED,
    SCAN_RESULTS_AVAILABLE,
    NETWORK_CONNECTED,
    NETWORK_BOUND
}
