package sdk.pay.core.api.impl;

import android.view.View;

import com.transsion.pay.paysdk.manager.LocalStoreActivity;

/**
 * The "Paynicorn Pay" coin item of the SMS screen: opens the Paynicorn app or the apps to download.
 */
public class SmsAddClickListener implements View.OnClickListener {
    public final LocalStoreActivity activity;

    public SmsAddClickListener(LocalStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AddClickListener.openPaynicorn(activity);
    }
}
