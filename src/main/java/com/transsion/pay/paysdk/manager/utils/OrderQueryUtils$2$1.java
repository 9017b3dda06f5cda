package com.transsion.pay.paysdk.manager.utils;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

/**
 * Runs after the success delay. Dismisses the dialog before notifying the listener.
 */
public class OrderQueryUtils$2$1 implements Runnable {
    public final OrderQueryUtils$2 outer;
    public final OrderEntity orderEntity;

    public OrderQueryUtils$2$1(OrderQueryUtils$2 oqu2, OrderEntity oe) {
        outer = oqu2;
        orderEntity = oe;
    }

    @Override
    public void run() {
        outer.utils.dismissDialog();
        outer.resultListener.onSuccess(orderEntity);
    }
}
