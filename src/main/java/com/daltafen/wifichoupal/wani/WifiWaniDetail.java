package com.daltafen.wifichoupal.wani;

/**
 * One access point in a list: its SSID, BSSID and, for WANI networks, its PDOA id and logo.
 */
public class WifiWaniDetail {
    String SSID;
    String BSSID;
    String PDOA_ID;
    String logo = "";

    public WifiWaniDetail(String SSID, String BSSID, String PDOA_ID) {
        this.SSID = SSID;
        this.BSSID = BSSID;
        this.PDOA_ID = PDOA_ID;
    }

    public String getSSID() {
        return SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public String getPDOA_ID() {
        return PDOA_ID;
    }

    public void setPDOA_ID(String PDOA_ID) {
        this.PDOA_ID = PDOA_ID;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
