/*
 * A WebView set up for payment pages. Both constructors call initSettings, which also installs
 * ChromeClient so that pages can open popup windows. handleOverrideUrlLoading is a routing helper:
 * it returns true when a non-HTTP URL has been handed to the phone or another app, and false when
 * the page should load the URL itself. onCreateWindow builds each popup as a second WebView shown
 * in a dialog and keeps it in mWebView; the popup's own ChromeClient shares that dialog, so when
 * script closes the popup, the popup is destroyed and the dialog dismissed.
 */
package com.transsion.pay.paysdk.manager.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.transsion.pay.paysdk.manager.R;

import java.io.File;
import java.util.List;

import lib.pay.common.SdkUtils;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;

public class PayWebView extends WebView {
    public static final String ALIPAYS_SCHEME = "alipays://";
    /**
     * getCachePath appends this to the app cache directory, giving a sibling path such as
     * cacheDir/proxyweb-cache.
     */
    public static final String CACHE_PATH_SUFFIX = File.separator + "proxyweb-cache";
    public static final String HTTPS_SCHEME = "https://";
    public static final String HTTP_SCHEME = "http://";
    public static final String INTENT_SCHEME = "intent://";
    public static final String SCHEME_SMS = "sms:";
    public static final String USERAGENT_AGENTWEB = " Web ";
    public static final String USERAGENT_UC = " UCBrowser/11.6.4.950 ";
    public static final String WEBCHAT_PAY_SCHEME = "weixin://wap/pay?";
    /**
     * Must be set by the owner before a page opens a window, because onCreateWindow creates the
     * popup WebView with this context.
     */
    public Context hostContext;
    /**
     * Holds only the most recent popup; each onCreateWindow overwrites it, and onCloseWindow and
     * the Cancel button destroy whatever it refers to at that moment.
     */
    public WebView mWebView;

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + CACHE_PATH_SUFFIX;
    }

    public final void initSettings() {
        WebSettings settings = getSettings();
        setWebChromeClient(new ChromeClient());
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(false);
            settings.setSavePassword(false);
            // Cache mode is fixed at construction: a view created offline keeps
            // LOAD_CACHE_ELSE_NETWORK even after the network comes back.
            if (SdkUtils.isNetworkAvailable(getContext())) {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            setLayerType(LAYER_TYPE_HARDWARE, null);
            settings.setTextZoom(100);
            settings.setDatabaseEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            // Together with JavaScriptCanOpenWindowsAutomatically, this sends window.open and
            // target=_blank links to ChromeClient.onCreateWindow instead of loading them in place.
            settings.setSupportMultipleWindows(true);
            settings.setBlockNetworkImage(false);
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setDomStorageEnabled(true);
            settings.setNeedInitialFocus(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setDefaultFontSize(16);
            settings.setMinimumFontSize(12);
            settings.setGeolocationEnabled(true);
            // Geolocation, database and app cache data all share the single directory from
            // getCachePath.
            String cachePath = getCachePath(getContext());
            settings.setGeolocationDatabasePath(cachePath);
            settings.setDatabasePath(cachePath);
            settings.setAppCachePath(cachePath);
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
            settings.setJavaScriptEnabled(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // The default agent string gets USERAGENT_AGENTWEB and then USERAGENT_UC appended; the
            // popup in onCreateWindow repeats this.
            settings.setUserAgentString(settings.getUserAgentString().concat(USERAGENT_AGENTWEB).concat(USERAGENT_UC));
        }
    }

    public boolean handleOverrideUrlLoading(String url) {
        boolean handled;
        CommonUtils.logInfo("pay-----url: " + url);
        // http and https URLs skip every branch and return false, leaving them to the WebView.
        if (!url.startsWith(HTTP_SCHEME) && !url.startsWith(HTTPS_SCHEME)) {
            // Phone, SMS, mail and map links open through ACTION_VIEW. If no app takes them, the
            // exception is ignored but true is still returned, so the page never tries to load
            // them.
            if (url.startsWith("tel:") || url.startsWith(SCHEME_SMS) || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                handled = true;
            } else {
                handled = false;
            }
            if (handled) {
                return true;
            }
            if (url.startsWith(INTENT_SCHEME)) {
                try {
                    if (!TextUtils.isEmpty(url) && url.startsWith(INTENT_SCHEME)) {
                        launchIntentUrl(url);
                    }
                } catch (Throwable ignored) {
                }
                return true;
            }
            if (url.startsWith(WEBCHAT_PAY_SCHEME)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception ignored) {
                }
                return true;
            }
            if (url.startsWith(ALIPAYS_SCHEME) && launchIntentUrl(url)) {
                return true;
            }
            // Any other scheme is handed to an installed app that can handle it
            int size;
            // Counts the activities that match the parsed intent; a parse failure or no match
            // gives zero, so nothing launches and the method returns false.
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                size = activities != null ? activities.size() : 0;
            } catch (Throwable ignored) {
                size = 0;
            }
            if (size > 0 && launchIntentUrl(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the URL as an intent, adds the browsable category and clears any component and
     * selector, so only activities that accept browsable links can receive it. Returns true only
     * when such an activity resolves and is started; any parse or start failure gives false.
     */
    public final boolean launchIntentUrl(String url) {
        try {
            PackageManager packageManager = getContext().getPackageManager();
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                getContext().startActivity(intent);
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public PayWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSettings();
    }

    public PayWebView(Context context) {
        super(context);
        initSettings();
    }

    /**
     * alertDialog is the dialog this client opened; for a popup's client it is the dialog that
     * contains that popup, which onCloseWindow dismisses.
     */
    public class ChromeClient extends WebChromeClient {
        public AlertDialog alertDialog;

        /**
         * Builds and shows the popup before handing it back, because the WebViewTransport must
         * carry the new WebView when sendToTarget runs; the page then loads the window's content
         * into it. Returns true in every case, including after a caught exception.
         */
        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            try {
                // Open the popup window in a separate WebView shown inside a dialog
                PayWebView.this.mWebView = new WebView(PayWebView.this.hostContext);
                PayWebView payWebView = PayWebView.this;
                // In the popup, navigation to URLs that carry the login marker is dropped by
                // LoginUrlBlockClient.
                payWebView.mWebView.setWebViewClient(new LoginUrlBlockClient());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Third-party cookies are turned on for both the popup and this view.
                cookieManager.setAcceptThirdPartyCookies(PayWebView.this.mWebView, true);
                cookieManager.setAcceptThirdPartyCookies(PayWebView.this, true);
                WebSettings settings = PayWebView.this.mWebView.getSettings();
                PayWebView.this.mWebView.setVerticalScrollBarEnabled(false);
                PayWebView.this.mWebView.setHorizontalScrollBarEnabled(false);
                settings.setJavaScriptEnabled(true);
                settings.setSaveFormData(true);
                settings.setEnableSmoothTransition(true);
                settings.setUserAgentString(settings.getUserAgentString().concat(PayWebView.USERAGENT_AGENTWEB).concat(PayWebView.USERAGENT_UC));
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                // The popup's own client closes this dialog when the popup closes itself
                ChromeClient popupClient = new ChromeClient();
                PayWebView.this.mWebView.setWebChromeClient(popupClient);
                this.alertDialog = new AlertDialog.Builder(PayWebView.this.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
                popupClient.alertDialog = this.alertDialog;
                this.alertDialog.setTitle("");
                this.alertDialog.setView(PayWebView.this.mWebView);
                this.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, PayWebView.this.getResources().getString(R.string.paysdk_payment_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PayWebView.this.mWebView.destroy();
                        dialogInterface.dismiss();
                    }
                });
                this.alertDialog.show();
                // Cleared after show so the dialog window can take focus and raise the soft
                // keyboard for input fields in the popup page.
                this.alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                ((WebView.WebViewTransport) message.obj).setWebView(PayWebView.this.mWebView);
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Runs on the popup's client when the popup closes itself. Destroy and dismiss sit in
         * separate try blocks, so a failed destroy still dismisses the dialog.
         */
        @Override
        public void onCloseWindow(WebView webView) {
            try {
                CommonUtils.destroyWebView(PayWebView.this.mWebView);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder("Webview Destroy Error: ");
                sb.append(e.getStackTrace().toString());
                CommonUtils.logInfo(sb.toString());
            }
            try {
                AlertDialog alertDialog = this.alertDialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            } catch (Exception e2) {
                StringBuilder sb = new StringBuilder("Builder Dismiss Error: ");
                sb.append(e2.getStackTrace().toString());
                CommonUtils.logInfo(sb.toString());
            }
        }
    }
}
