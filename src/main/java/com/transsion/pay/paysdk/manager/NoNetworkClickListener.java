/*
 * Closes the no-network dialog and reports the order as failed through the order callback, passing
 * the order so the caller knows which payment ended.
 */
package com.transsion.pay.paysdk.manager;

import android.content.DialogInterface;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

import lib.pay.sdk.core.impl.PayFlowHelper;
import lib.pay.sdk.core.impl.method.OrderResultCallback;

/**
 * OK of the no-network prompt: the online payment ends with 129 (no network during payment).
 */
public class NoNetworkClickListener implements DialogInterface.OnClickListener {
    public final PayFlowHelper helper;
    public final boolean createOrder;
    public final OrderResultCallback callback;
    public final OrderEntity orderEntity;

    public NoNetworkClickListener(PayFlowHelper helper, boolean createOrder, OrderResultCallback callback, OrderEntity orderEntity) {
        this.helper = helper;
        this.createOrder = createOrder;
        this.callback = callback;
        this.orderEntity = orderEntity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is null-checked, so the error is still reported when it is absent.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The button index is ignored, so every button leads to the same error.
        callback.onError(129, "network", orderEntity);
    }
}
