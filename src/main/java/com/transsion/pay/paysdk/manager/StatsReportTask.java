/*
 * Reports a pay failure with code 117, giving the callback an order created from the start entity
 * and the statistics. Unlike PayOrderTask and PayStatsTask, it does not call manager.notifyResult
 * and holds no activity.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.method.PayCallback;

public class StatsReportTask implements Runnable {

    public final PayCallback callback;
    public final PaySdkManager manager;
    public final StatisticsEntity statistics;
    public final StartPayEntity entity;

    public StatsReportTask(PaySdkManager manager, PayCallback callback, StartPayEntity entity, StatisticsEntity statistics) {
        this.manager = manager;
        this.callback = callback;
        this.entity = entity;
        this.statistics = statistics;
    }

    @Override
    public void run() {
        callback.onPayFail(117, manager.createOrder(entity, statistics));
    }
}
