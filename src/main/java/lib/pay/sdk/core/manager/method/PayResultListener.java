package lib.pay.sdk.core.manager.method;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

/**
 * Result of one payment, from a pay method to the caller's side.
 */
public interface PayResultListener {
    void onPayStart(OrderEntity orderEntity);

    /** The SMS was sent; the payment itself is confirmed later. */
    void onSendSuccess(OrderEntity orderEntity);

    void onPaySuccess(OrderEntity orderEntity);

    void onPayFailed(int code, OrderEntity orderEntity);
}
