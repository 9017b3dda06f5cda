/*
 * Stops a WebView from loading any URL that contains a fixed marker string by returning true for
 * it; every other URL loads normally.
 */
package com.transsion.pay.paysdk.manager.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoginUrlBlockClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.contains("PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW")) {
            return true;
        }
        return false;
    }
}
