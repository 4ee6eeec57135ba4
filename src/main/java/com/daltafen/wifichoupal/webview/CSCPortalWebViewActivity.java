/*
 * Portal web view screen that only swaps in its own page.
 */
package com.daltafen.wifichoupal.webview;

public class CSCPortalWebViewActivity extends WifiChoupalPortalWebviewActivity {
    @Override
    protected String getPageUrl() {
        return "https://csc.portal.example/";
    }
}
