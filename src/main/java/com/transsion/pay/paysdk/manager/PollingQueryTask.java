/*
 * Sends statistics for each order in orderTimes whose value is an Integer count below five, using
 * the same statistics entity for every order.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.util.Map;
import java.util.Set;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.PaySdkManager;

public class PollingQueryTask implements Runnable {

    public final Map orderTimes;
    public final PaySdkManager manager;
    public final StatisticsEntity statistics;

    public PollingQueryTask(PaySdkManager manager, Map orderTimes, StatisticsEntity statistics) {
        this.manager = manager;
        this.orderTimes = orderTimes;
        this.statistics = statistics;
    }

    @Override
    public void run() {
        SdkUtils.log("pollingQueryOrder size:" + orderTimes.size());
        Set<String> keys = orderTimes.keySet();
        for (String key : keys) {
            Object value = orderTimes.get(key);
            // Entries whose value is not an Integer are skipped without a log line.
            if (value instanceof Integer) {
                // An order already counted five or more times is logged and skipped. Each failed
                // send raises the count (PaySdkManager.sendStatistics).
                if (((Integer) value) >= 5) {
                    SdkUtils.log("pollingQueryOrder exceeding times order:" + key);
                    continue;
                }
                // For example, an order with a count of 4 reaches this call, while a count of 5
                // does not.
                PaySdkManager.sendStatistics(manager, key, statistics);
            }
        }
    }
}
