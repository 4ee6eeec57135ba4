/*
 * Reuses the base web view screen and changes only the page it loads.
 */
package com.daltafen.wifichoupal.webview;

public class DigitalIndiaWebViewActivity extends WifiChoupalPortalWebviewActivity {
    @Override
    protected String getPageUrl() {
        return "https://digitalindia.portal.example/";
    }
}
