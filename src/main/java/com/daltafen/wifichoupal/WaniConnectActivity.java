package com.daltafen.wifichoupal;

import com.daltafen.wifichoupal.webview.WifiChoupalPortalWebviewActivity;

/**
 * The captive portal page of the network just joined: the paymentUrl extra, else the portal home.
 */
public class WaniConnectActivity extends WifiChoupalPortalWebviewActivity {
    @Override
    protected String getPageUrl() {
        String paymentUrl = getIntent().getStringExtra("paymentUrl");
        return paymentUrl != null ? paymentUrl : "https://login.hotspot-portal.example/";
    }
}
