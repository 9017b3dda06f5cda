/*
 * Defers one PaySdkManager.sendStatistics call for a single order id and statistics entity, so the
 * send runs on whichever thread or executor runs this task.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import lib.pay.sdk.core.manager.PaySdkManager;

public class StatisticsSendTask implements Runnable {

    public final StatisticsEntity statistics;
    public final String orderId;
    public final PaySdkManager manager;

    public StatisticsSendTask(PaySdkManager manager, String orderId, StatisticsEntity statistics) {
        this.manager = manager;
        this.orderId = orderId;
        this.statistics = statistics;
    }

    @Override
    public void run() {
        PaySdkManager.sendStatistics(manager, orderId, statistics);
    }
}
