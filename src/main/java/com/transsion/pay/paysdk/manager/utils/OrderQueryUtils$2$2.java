package com.transsion.pay.paysdk.manager.utils;

import lib.pay.common.SdkUtils;

public class OrderQueryUtils$2$2 implements Runnable {
    public final OrderQueryUtils$2 outer;

    public OrderQueryUtils$2$2(OrderQueryUtils$2 oqu2) {
        outer = oqu2;
    }

    @Override
    public void run() {
        outer.utils.dismissDialog();
        SdkUtils.logDebug("queryOrder   fail");
        outer.orderEntity.netErrorMsg = "payfail";
        outer.resultListener.onFail(112, outer.orderEntity);
    }
}
