/*
 * Shows an optional long toast with the stored message when the dialog button is pressed, then
 * reports the stored code to the pay listener: 1000 as a sent message, 1001 as a completed
 * payment, and any other code as a failure carrying that code.
 */
package com.transsion.pay.paysdk.manager.sms;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.method.PayResultListener;

public class ResultClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String message;
    public final int code;
    public final PayResultListener callback;
    public final OrderEntity entity;

    public ResultClickListener(Activity activity, String message, int code, PayResultListener callback, OrderEntity entity) {
        this.activity = activity;
        this.message = message;
        this.code = code;
        this.callback = callback;
        this.entity = entity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A failing toast is swallowed, so the listener below still runs.
        try {
            if (PaynicornSdkSession.Holder.INSTANCE.showToast) {
                Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception t) {
        }
        // Any exception thrown by the listener is dropped, so a click never fails.
        try {
            if (this.code == 1000) {
                this.callback.onSendSuccess(this.entity);
            } else if (this.code == 1001) {
                this.callback.onPaySuccess(this.entity);
            } else {
                this.callback.onPayFailed(this.code, this.entity);
            }
        } catch (Exception t2) {
        }
    }
}
