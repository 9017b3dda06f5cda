package sdk.pay.core.api.impl;

import android.view.View;

import com.transsion.pay.paysdk.manager.LocalStoreActivity;

/**
 * The close button of the payment choice screen: asks through the quit dialog.
 */
public class CloseButtonListener implements View.OnClickListener {
    public final LocalStoreActivity activity;

    public CloseButtonListener(LocalStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showQuitDialog();
    }
}
