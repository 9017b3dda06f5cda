package sdk.pay.core.api.impl;

import android.app.Activity;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.callback.PayResultListener;

/**
 * Result of the order query made when the user comes back to the payment choice screen: a paid or
 * failed order ends the screen and goes to the session's result callback; a cancelled query leaves
 * the screen open.
 */
public class OrderResultCallback implements PayResultListener {
    public final Activity activity;

    public OrderResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(OrderEntity orderEntity) {
        activity.finish();
        lib.pay.sdk.core.manager.method.PayResultListener callback = PaynicornSdkSession.Holder.INSTANCE.resultCallback;
        if (callback != null) {
            callback.onPaySuccess(orderEntity);
        }
    }

    @Override
    public void onFail(int code, OrderEntity orderEntity) {
        activity.finish();
        lib.pay.sdk.core.manager.method.PayResultListener callback = PaynicornSdkSession.Holder.INSTANCE.resultCallback;
        if (callback != null) {
            callback.onPayFailed(code, orderEntity);
        }
    }

    @Override
    public void onCancel(OrderEntity orderEntity) {
    }
}
