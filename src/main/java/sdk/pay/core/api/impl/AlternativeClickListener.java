/*
 * Opens an alternative payment app for its item by passing the app's package and deep link to
 * AddClickListener.openApp. The app's store page is the fallback when the package is not installed
 * or yields no launch intent.
 */
package sdk.pay.core.api.impl;

import android.view.View;

import com.transsion.pay.paysdk.manager.LocalStoreActivity;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.view.ShopPayItem;

/**
 * An alternative coin app's item: opens the app at its deep link, or its store page.
 */
public class AlternativeClickListener implements View.OnClickListener {
    public final LocalStoreActivity activity;
    public final ShopPayItem item;

    public AlternativeClickListener(LocalStoreActivity activity, ShopPayItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        open(activity, item.alternativeListVO);
    }

    public static void open(LocalStoreActivity activity, CommonConfigResponse.DataDTO.AlternativeListVO app) {
        // An item without app data ignores the tap.
        if (app == null) {
            return;
        }
        AddClickListener.openApp(activity, app.deeplinkPakName, app.deeplinkSkipUrl, "market://details?id=" + app.deeplinkPakName);
    }
}
