package lib.pay.sdk.core.manager.callback;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

/**
 * Result of an order status query.
 */
public interface PayResultListener {
    void onSuccess(OrderEntity orderEntity);

    void onFail(int code, OrderEntity orderEntity);

    void onCancel(OrderEntity orderEntity);
}
