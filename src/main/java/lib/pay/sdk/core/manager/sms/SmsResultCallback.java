/*
 * Wraps the caller's PayResultListener for one SMS payment. onPayStart is forwarded as is, while
 * the three end events are routed through SmsPayMehod.handleResult together with the activity and
 * the original listener, which decides how the outcome reaches the caller.
 */
package lib.pay.sdk.core.manager.sms;

import android.app.Activity;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.sms.SmsPayMehod;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import lib.pay.sdk.core.manager.method.PayResultListener;

/**
 * Stands between one SMS payment and the caller's listener: the start goes straight on, every end
 * goes through SmsPayMehod.handleResult (result dialog or direct call).
 */
public class SmsResultCallback implements PayResultListener {
    public final SmsPayMehod payMethod;
    public final Activity activity;
    public final PayResultListener listener;
    public final StatisticsEntity statisticsEntity;
    public final StartPayEntity entity;

    public SmsResultCallback(SmsPayMehod payMethod, Activity activity, PayResultListener listener,
                             StatisticsEntity statisticsEntity, StartPayEntity entity) {
        this.payMethod = payMethod;
        this.activity = activity;
        this.listener = listener;
        this.statisticsEntity = statisticsEntity;
        this.entity = entity;
    }

    @Override
    public void onPayStart(OrderEntity orderEntity) {
        // Bypasses handleResult, so the start is never treated as a result.
        listener.onPayStart(orderEntity);
    }

    @Override
    public void onSendSuccess(OrderEntity orderEntity) {
        // A sent SMS is passed on with code 0, the same as a confirmed payment, so handleResult
        // cannot tell the two apart by code.
        SmsPayMehod.handleResult(payMethod, activity, 0, orderEntity, listener);
    }

    @Override
    public void onPaySuccess(OrderEntity orderEntity) {
        SmsPayMehod.handleResult(payMethod, activity, 0, orderEntity, listener);
    }

    @Override
    public void onPayFailed(int code, OrderEntity orderEntity) {
        // The failure code goes on unchanged.
        SmsPayMehod.handleResult(payMethod, activity, code, orderEntity, listener);
    }
}
