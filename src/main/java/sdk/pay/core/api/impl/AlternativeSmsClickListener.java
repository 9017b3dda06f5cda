package sdk.pay.core.api.impl;

import android.view.View;

import com.transsion.pay.paysdk.manager.LocalStoreActivity;
import com.transsion.pay.paysdk.manager.view.ShopSmsPayItem;

/**
 * An alternative coin app's item on the SMS screen: opens the app at its deep link, or its store
 * page.
 */
public class AlternativeSmsClickListener implements View.OnClickListener {
    public final LocalStoreActivity activity;
    public final ShopSmsPayItem item;

    public AlternativeSmsClickListener(LocalStoreActivity activity, ShopSmsPayItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        AlternativeClickListener.open(activity, item.alternativeListVO);
    }
}
