/*
 * Lets the integrating app follow one order: its creation, the start of payment, and its end as
 * success or a failure code.
 */
package lib.pay.sdk.core.manager.method;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

/**
 * The integrating app's payment callback.
 */
public interface PayCallback {
    void onCreateOrder(OrderEntity orderEntity);

    void onPayFail(int code, OrderEntity orderEntity);

    void onPaySuccess(OrderEntity orderEntity);

    void onStartPay(OrderEntity orderEntity);
}
