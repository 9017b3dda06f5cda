package com.transsion.pay.paysdk.manager.utils;

import android.view.View;

import com.transsion.pay.paysdk.manager.R;

import lib.pay.sdk.core.manager.helper.DialogHelper;

public class OrderQueryUtils$2$ConfirmClickListener implements View.OnClickListener {
    public final OrderQueryUtils$2 outer;

    public OrderQueryUtils$2$ConfirmClickListener(OrderQueryUtils$2 oqu2) {
        outer = oqu2;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.updateDialog(outer.utils.loadingDialog,
                outer.activity.getString(R.string.paysdk_pay_result_confirm), outer.activity);
        outer.utils.startQuery(outer.keepLoading, outer.dialog, outer.orderEntity, outer.utils.resultCallback);
    }
}
