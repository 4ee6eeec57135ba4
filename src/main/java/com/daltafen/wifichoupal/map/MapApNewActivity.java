package com.daltafen.wifichoupal.map;

import com.daltafen.wifichoupal.webview.WifiChoupalPortalWebviewActivity;

/**
 * A map page of nearby access points around the lat and lng extras.
 */
public class MapApNewActivity extends WifiChoupalPortalWebviewActivity {
    @Override
    protected String getPageUrl() {
        return "https://login.hotspot-portal.example/wani/map.php?lat=" + getIntent().getStringExtra("lat")
                + "&lng=" + getIntent().getStringExtra("lng");
    }
}
