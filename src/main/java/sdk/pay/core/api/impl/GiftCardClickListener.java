/*
 * On a tap, records that the card was prompted and then opens Paynicorn exactly as the coin item
 * does, including the download-app list when the app is missing.
 */
package sdk.pay.core.api.impl;

import android.view.View;

import com.transsion.pay.paysdk.manager.LocalStoreActivity;

import sdk.pay.core.api.impl.support.PaynicornIntegratorConfig;

/**
 * The gift-card banner: the card is received in the Paynicorn app.
 */
public class GiftCardClickListener implements View.OnClickListener {
    public final LocalStoreActivity activity;

    public GiftCardClickListener(LocalStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PaynicornIntegratorConfig.markCardPrompted(activity);
        AddClickListener.openPaynicorn(activity);
    }
}
