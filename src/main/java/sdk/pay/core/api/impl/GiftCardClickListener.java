package sdk.pay.core.api.impl;

import android.view.View;

import com.transsion.pay.paysdk.manager.LocalStoreActivity;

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
        AddClickListener.openApp(activity, AddClickListener.PAYNICORN_PACKAGE, null, AddClickListener.downloadUrl());
    }
}
