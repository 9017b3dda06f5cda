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
    public static final String CACHE_PATH_SUFFIX = File.separator + "proxyweb-cache";
    public static final String HTTPS_SCHEME = "https://";
    public static final String HTTP_SCHEME = "http://";
    public static final String INTENT_SCHEME = "intent://";
    public static final String SCHEME_SMS = "sms:";
    public static final String USERAGENT_AGENTWEB = " Web ";
    public static final String USERAGENT_UC = " UCBrowser/11.6.4.950 ";
    public static final String WEBCHAT_PAY_SCHEME = "weixin://wap/pay?";
    public Context hostContext;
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
            if (SdkUtils.isNetworkAvailable(getContext())) {
                settings.setCacheMode(-1);
            } else {
                settings.setCacheMode(1);
            }
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            setLayerType(2, null);
            settings.setTextZoom(100);
            settings.setDatabaseEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setLoadsImagesAutomatically(true);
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
            String cachePath = getCachePath(getContext());
            settings.setGeolocationDatabasePath(cachePath);
            settings.setDatabasePath(cachePath);
            settings.setAppCachePath(cachePath);
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
            settings.setJavaScriptEnabled(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUserAgentString(settings.getUserAgentString().concat(USERAGENT_AGENTWEB).concat(USERAGENT_UC));
        }
    }

    public boolean handleOverrideUrlLoading(String str) {
        boolean z;
        CommonUtils.logInfo("pay-----url: " + str);
        if (!str.startsWith(HTTP_SCHEME) && !str.startsWith(HTTPS_SCHEME)) {
            if (str.startsWith("tel:") || str.startsWith(SCHEME_SMS) || str.startsWith("mailto:") || str.startsWith("geo:0,0?q=")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(str));
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                }
                z = true;
            } else {
                z = false;
            }
            if (z) {
                return true;
            }
            if (str.startsWith(INTENT_SCHEME)) {
                try {
                    if (!TextUtils.isEmpty(str) && str.startsWith(INTENT_SCHEME)) {
                        launchIntentUrl(str);
                    }
                } catch (Throwable unused2) {
                }
                return true;
            }
            if (str.startsWith(WEBCHAT_PAY_SCHEME)) {
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    intent2.setData(Uri.parse(str));
                    getContext().startActivity(intent2);
                } catch (Exception unused3) {
                }
                return true;
            }
            if (str.startsWith(ALIPAYS_SCHEME) && launchIntentUrl(str)) {
                return true;
            }
            // Any other scheme is handed to an installed app that can handle it
            int size;
            try {
                Intent parseUri = Intent.parseUri(str, 1);
                List<ResolveInfo> queryIntentActivities = getContext().getPackageManager().queryIntentActivities(parseUri, 65536);
                size = queryIntentActivities != null ? queryIntentActivities.size() : 0;
            } catch (Throwable unused4) {
                size = 0;
            }
            if (size > 0 && launchIntentUrl(str)) {
                return true;
            }
        }
        return false;
    }

    public final boolean launchIntentUrl(String str) {
        try {
            PackageManager packageManager = getContext().getPackageManager();
            Intent parseUri = Intent.parseUri(str, 1);
            parseUri.addCategory(Intent.CATEGORY_BROWSABLE);
            parseUri.setComponent(null);
            parseUri.setSelector(null);
            if (packageManager.resolveActivity(parseUri, 65536) != null) {
                getContext().startActivity(parseUri);
                return true;
            }
        } catch (Throwable unused) {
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

    public class ChromeClient extends WebChromeClient {
        public AlertDialog alertDialog;

        @Override // android.webkit.WebChromeClient
        public boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
            try {
                // Open the popup window in a separate WebView shown inside a dialog
                PayWebView.this.mWebView = new WebView(PayWebView.this.hostContext);
                PayWebView payWebView = PayWebView.this;
                payWebView.mWebView.setWebViewClient(new LoginUrlBlockClient());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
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
                this.alertDialog = new AlertDialog.Builder(PayWebView.this.getContext(), 5).create();
                popupClient.alertDialog = this.alertDialog;
                this.alertDialog.setTitle("");
                this.alertDialog.setView(PayWebView.this.mWebView);
                this.alertDialog.setButton(-1, PayWebView.this.getResources().getString(R.string.paysdk_payment_cancel), new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PayWebView.this.mWebView.destroy();
                        dialogInterface.dismiss();
                    }
                });
                this.alertDialog.show();
                this.alertDialog.getWindow().clearFlags(131080);
                ((WebView.WebViewTransport) message.obj).setWebView(PayWebView.this.mWebView);
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override // android.webkit.WebChromeClient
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
                StringBuilder sb2 = new StringBuilder("Builder Dismiss Error: ");
                sb2.append(e2.getStackTrace().toString());
                CommonUtils.logInfo(sb2.toString());
            }
        }
    }
}
