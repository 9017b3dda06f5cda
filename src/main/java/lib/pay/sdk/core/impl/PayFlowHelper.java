package lib.pay.sdk.core.impl;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.transsion.pay.paysdk.manager.NoNetworkClickListener;

/**
 * Prompts of the online pay flow.
 */
public class PayFlowHelper {

    /**
     * A no-network prompt; its OK button ends the payment through the listener.
     */
    public void showNetworkDialog(String msg, Activity activity, NoNetworkClickListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onClick(null, 0);
            return;
        }
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
