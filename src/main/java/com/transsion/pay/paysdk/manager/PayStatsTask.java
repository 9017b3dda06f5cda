/*
 * Reports a pay failure with code 107, passing the callback an order created from both the start
 * entity and the statistics. It then calls manager.notifyResult with the same code, an empty
 * message and the activity.
 */
package com.transsion.pay.paysdk.manager;

import android.app.Activity;

import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.method.PayCallback;

public class PayStatsTask implements Runnable {

    public final PayCallback callback;
    public final PaySdkManager manager;
    public final StartPayEntity entity;
    public final StatisticsEntity statistics;
    public final Activity activity;

    public PayStatsTask(PaySdkManager manager, PayCallback callback, StartPayEntity entity, StatisticsEntity statistics, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.entity = entity;
        this.statistics = statistics;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The callback runs before notifyResult, as in PayOrderTask, which differs only in using
        // code 118 and null statistics.
        callback.onPayFail(107, manager.createOrder(entity, statistics));
        manager.notifyResult(107, "", activity);
    }
}
