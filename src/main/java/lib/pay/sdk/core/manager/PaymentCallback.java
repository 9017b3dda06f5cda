/*
 * Adapts a pay method's PayResultListener events to the integrating app's PayCallback. Each event
 * becomes one call with the same OrderEntity: start goes to onStartPay, a sent order to
 * onCreateOrder, then success or failure with its code. Every call is made directly, on whichever
 * thread raised the event, and no state changes.
 */
package lib.pay.sdk.core.manager;

import android.app.Activity;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import lib.pay.sdk.core.manager.method.PayCallback;
import lib.pay.sdk.core.manager.method.PayResultListener;

/**
 * The session's result callback of one payment: passes the pay method's results on to the
 * integrating app's PayCallback.
 */
public class PaymentCallback implements PayResultListener {
    public final PaySdkManager manager;
    public final Activity activity;
    public final StartPayEntity startPayEntity;
    public final StatisticsEntity statisticsEntity;
    public final PayCallback callback;

    public PaymentCallback(PaySdkManager manager, Activity activity, StartPayEntity startPayEntity, StatisticsEntity statisticsEntity, PayCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.startPayEntity = startPayEntity;
        this.statisticsEntity = statisticsEntity;
        this.callback = callback;
    }

    @Override
    public void onPayStart(OrderEntity orderEntity) {
        callback.onStartPay(orderEntity);
    }

    @Override
    public void onSendSuccess(OrderEntity orderEntity) {
        // The app hears of its order through this event: a successful send is reported as
        // onCreateOrder.
        callback.onCreateOrder(orderEntity);
    }

    @Override
    public void onPaySuccess(OrderEntity orderEntity) {
        callback.onPaySuccess(orderEntity);
    }

    @Override
    public void onPayFailed(int code, OrderEntity orderEntity) {
        // The failure code reaches the app unchanged.
        callback.onPayFail(code, orderEntity);
    }
}
