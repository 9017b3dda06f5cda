package sdk.pay.core.api.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.LocalStoreActivity;
import com.transsion.pay.paysdk.manager.entity.DownAppConfigRsp;

import java.util.List;

import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;
import sdk.pay.core.api.impl.support.PaynicornIntegratorConfig;

/**
 * The "Paynicorn Pay" coin item: opens the Paynicorn app, or the apps to download when it is not
 * installed.
 */
public class AddClickListener implements View.OnClickListener {
    public static final String PAYNICORN_PACKAGE = "com.paynicorn.pay";
    public final Activity activity;

    public AddClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        openPaynicorn(activity);
    }

    /**
     * Opens the Paynicorn app; when it is not installed, the payment choice screen lists the apps
     * of the download-app config to download, or else its download page opens.
     */
    public static void openPaynicorn(Activity activity) {
        List<DownAppConfigRsp.DownloadAppInfoVto> apps = PaynicornIntegratorConfig.appConfig;
        if (!PayUtils.isAppInstalled(PAYNICORN_PACKAGE, activity) && activity instanceof LocalStoreActivity
                && apps != null && !apps.isEmpty()) {
            showDownloadApps((LocalStoreActivity) activity, apps);
            return;
        }
        openApp(activity, PAYNICORN_PACKAGE, null, downloadUrl());
    }

    public static Dialog showDownloadApps(LocalStoreActivity activity, List<DownAppConfigRsp.DownloadAppInfoVto> apps) {
        activity.downloadAppInfos = apps;
        Dialog dialog = new Dialog(activity, R.style.payapp_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.paysdk_dialog_download_apps);
        ListView list = dialog.findViewById(R.id.app_list);
        list.setAdapter(activity.new DownloadAppAdapter(activity.downloadAppInfos));
        dialog.show();
        return dialog;
    }

    /** The Paynicorn download link of the download-app config, else its store page. */
    public static String downloadUrl() {
        if (PaynicornIntegratorConfig.appConfig != null) {
            for (DownAppConfigRsp.DownloadAppInfoVto vto : PaynicornIntegratorConfig.appConfig) {
                if (vto != null && vto.downloadAppInfo != null && PAYNICORN_PACKAGE.equals(vto.downloadAppInfo.packageName)
                        && vto.downloadUrlVoList != null && !vto.downloadUrlVoList.isEmpty()
                        && !TextUtils.isEmpty(vto.downloadUrlVoList.get(0).url)) {
                    return vto.downloadUrlVoList.get(0).url;
                }
            }
        }
        return "market://details?id=" + PAYNICORN_PACKAGE;
    }

    /**
     * Opens an installed app (at its deep link when given), else the download link.
     */
    public static void openApp(Activity activity, String packageName, String deepLink, String downloadUrl) {
        try {
            Intent intent = null;
            if (!TextUtils.isEmpty(packageName) && PayUtils.isAppInstalled(packageName, activity)) {
                if (!TextUtils.isEmpty(deepLink)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(packageName);
                } else {
                    intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                }
            }
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            SdkUtils.log("openApp " + packageName + ":" + e.getMessage());
        }
    }
}
