/*
 * Hosts a payment page in an activity. It reads a url and title from the launching intent, loads
 * the url through PaynicornAmountUtils.openWebView, and then uses a confirm dialog to ask the user
 * whether the payment finished. The outcome goes to a callback that the caller stores in the
 * static pendingCallback before launch; onCreate copies it into activeCallback, and each reporting
 * path clears activeCallback, so this instance reports at most once. A tpay link arriving through
 * onCreate or onNewIntent goes to handleIntent, which cancels or reopens the dialog depending on
 * its status parameter. Back, the up arrow and each resume while isHandling is false all lead to
 * the same dialog.
 */
package com.transsion.pay.paysdk.manager;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.impl.method.OrderResultCallback;
import lib.pay.sdk.core.manager.util.PaynicornAmountUtils;

public class PaynicornWebviewH5 extends AppCompatActivity {

    public String url = "";
    public String title;
    public AlertDialog confirmDialog;
    /** 启动前由外部设置的回调,在onCreate中交给当前页面 */
    public static OrderResultCallback pendingCallback;
    public OrderResultCallback activeCallback;

    @Override
    public void onBackPressed() {
        showConfirmDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.paysdk_layout_web);
        // Copied before handleIntent runs, because handleIntent acts on a tpay status only when
        // activeCallback is set; later changes to pendingCallback do not reach this instance.
        activeCallback = pendingCallback;

        Intent intent = getIntent();
        // A tpay link, or a launch for result from another package's activity, ends setup here, so
        // no url is read or loaded for that intent.
        if(handleIntent(intent)){
            return;
        }
        try {
            // Extras take precedence over saved state; the saved bundle is read only when
            // getIntent() returns null.
            if (intent != null) {
                url = intent.getStringExtra("url");
                title = intent.getStringExtra("title");
            }else if(savedInstanceState!=null){
                url = savedInstanceState.getString("url");
                title = savedInstanceState.getString("title");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //校验url是否合法
        if(TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))){
            SdkUtils.logError("url不合法");
            finish();
            return;
        }

        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
        SdkUtils.logDebug("webview loadUrl url:"+url);
        if(!PaynicornAmountUtils.isHandling){
            PaynicornAmountUtils.openWebView(this, url);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Feeds the savedInstanceState branch of onCreate.
        outState.putString("url", url);
        outState.putString("title", title);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar up arrow takes the same path as back and shows the dialog instead of
        // closing.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen while not handling asks for the outcome; showConfirmDialog
        // ignores the call if the dialog is already visible.
        if(!PaynicornAmountUtils.isHandling){
            showConfirmDialog();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent() calls see the new link; the result is ignored because the
        // page is already set up.
        setIntent(intent);
        handleIntent(intent);
    }
    /**
     * 处理tpay协议启动的WebviewActivity
     * @return 处理了tpay协议的intent或调用者来自其他应用时为true,否则false
     */
    public final boolean handleIntent(Intent intent) {
        if(intent == null){
            return false;
        }
        Uri uri = intent.getData();
        ComponentName cmp = getCallingActivity();
        SdkUtils.logDebug("handleIntent uri:"+uri+" cmp:"+cmp);
        // Only status "0" cancels, reported with code 114. Any other or missing status shows the
        // dialog again, and with no active callback the link is consumed without effect.
        if(uri != null && uri.getScheme().equals("tpay")){
            String status = uri.getQueryParameter("status");
            if(activeCallback != null){
                if(TextUtils.equals(status, "0")) {
                    cancelPayment(true);
                }else{
                    showConfirmDialog();
                }
            }
            return true;
        }else{
            // getCallingActivity is non-null only for startActivityForResult launches, so this is
            // true only when such a caller belongs to another package.
            return cmp != null && !TextUtils.equals(cmp.getPackageName(), getPackageName());
        }
    }

    /**
     * Reports onError with 114 when isRetry is true and 0x7f (127) otherwise, for example 114 for
     * tpay status 0 and 127 for the negative button. Clearing activeCallback afterwards means a
     * second call only finishes without reporting.
     */
    public final void cancelPayment(boolean isRetry) {
        if(activeCallback != null) {
            activeCallback.onError(isRetry ? 114 : 0x7f, "cancel", null);
        }
        finish();

        activeCallback = null;
    }

    public final void showConfirmDialog() {
        try {
            // Built once and reused; setCancelable(false) leaves its two buttons as the only way
            // to dismiss it.
            if (confirmDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                builder.setCancelable(false);
                builder.setMessage(R.string.paysdk_payment_confirm_msg);
                // Reports onSuccess(null) once and closes the page even when no callback is set.
                builder.setPositiveButton(R.string.paysdk_payment_confirm_done, (dialogInterface, i) -> {
                    if(activeCallback != null) {
                        activeCallback.onSuccess(null);
                        activeCallback = null;
                    }
                    finish();
                }).setNegativeButton(R.string.paysdk_payment_confirm_more, (dialog, which) -> cancelPayment(false));
                confirmDialog = builder.create();
            }
            // Keeps back, resume and tpay links from showing the visible dialog a second time.
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
                AlertDialog dialog = confirmDialog;
                // AlertDialog buttons exist only after show(), so recolouring and centring come
                // after it.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.gravity = Gravity.CENTER;
                window.setAttributes(wl);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
