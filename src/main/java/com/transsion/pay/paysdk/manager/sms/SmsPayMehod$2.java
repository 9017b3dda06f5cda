package com.transsion.pay.paysdk.manager.sms;

import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.method.PayResultListener;

/**
 * Reports failure 100 for a startRequestPay call made off the main thread; it runs on the UI
 * thread.
 */
public class SmsPayMehod$2 implements Runnable {
    public final PayResultListener callback;
    public final StartPayEntity entity;
    public final StatisticsEntity statisticsEntity;

    /**
     * payMethod is not kept.
     */
    public SmsPayMehod$2(SmsPayMehod payMethod, PayResultListener sharedpreferencesUtil, StartPayEntity entity, StatisticsEntity statisticsEntity) {
        this.callback = sharedpreferencesUtil;
        this.entity = entity;
        this.statisticsEntity = statisticsEntity;
    }

    @Override
    public void run() {
        this.callback.onPayFailed(100, PaynicornSdkSession.createOrderEntity(this.entity, this.statisticsEntity, 1, "SMS"));
    }
}
