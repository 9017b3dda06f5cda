package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;

import lib.pay.sdk.core.manager.callback.PayResultListener;
import lib.pay.sdk.core.manager.callback.QueryCallback;
import lib.pay.sdk.core.manager.helper.DialogHelper;

/**
 * Maps query outcomes onto the shared loading dialog and the caller's PayResultListener.
 */
public class OrderQueryUtils$2 implements QueryCallback {

    public final Activity activity;
    public final Dialog dialog;
    public final boolean keepLoading;
    public final OrderEntity orderEntity;
    public final OrderQueryUtils utils;
    public final PayResultListener resultListener;

    public OrderQueryUtils$2(OrderQueryUtils u, Activity ext,
                      PayResultListener listener, OrderEntity orderEntity, boolean isFromApp, Dialog loadingDialog) {
        utils = u;
        activity = ext;
        resultListener = listener;
        this.orderEntity = orderEntity;
        keepLoading = isFromApp;
        dialog = loadingDialog;
    }

    @Override
    public void onProcessing(OrderEntity orderEntity) {
        // While the order is still processing, the ok button lets the user query again.
        DialogHelper.updateDialog(utils.loadingDialog, activity.getString(R.string.payapp_pay_result_processing), activity);
        TextView tv_ok = (TextView) utils.loadingDialog.getWindow().findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new OrderQueryUtils$2$ConfirmClickListener(this));
    }

    @Override
    public void onFailure(final OrderEntity orderEntity) {
        DialogHelper.updateDialog(utils.loadingDialog, activity.getString(R.string.payapp_pay_result_failure), activity);
        // The one-second delay keeps the failure text visible before the dialog closes.
        utils.handler.postDelayed(new OrderQueryUtils$2$2(this), 1000L);
    }

    @Override
    public void onSuccess(final OrderEntity orderEntity) {
        DialogHelper.updateDialog(utils.loadingDialog, activity.getString(R.string.payapp_pay_result_success), activity);
        // The one-second delay keeps the success text visible before the dialog closes.
        utils.handler.postDelayed(new OrderQueryUtils$2$1(this, orderEntity), 1000L);
    }

    @Override
    public void onUnknown(final OrderEntity orderEntity) {
        // Unknown status reports 404 immediately, using the order given at construction rather
        // than the argument.
        utils.dismissDialog();

        OrderQueryUtils$2.this.orderEntity.netErrorMsg = "payfail";
        resultListener.onFail(404, OrderQueryUtils$2.this.orderEntity);
    }

    @Override
    public void onException() {
        // Query exceptions report 114 immediately, with no delay.
        utils.dismissDialog();

        orderEntity.netErrorMsg = "payfail";
        resultListener.onFail(114, orderEntity);
    }
}
