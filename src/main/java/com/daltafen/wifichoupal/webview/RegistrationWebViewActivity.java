/*
 * Base web view screen pointed at its registration page instead.
 */
package com.daltafen.wifichoupal.webview;

public class RegistrationWebViewActivity extends WifiChoupalPortalWebviewActivity {
    @Override
    protected String getPageUrl() {
        return "https://login.portal.example/wani/registration.php";
    }
}
