package lib.pay.sdk.core.manager.callback;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

/**
 * Outcome of one order status query.
 */
public interface QueryCallback {
    /** The order is not paid yet. */
    void onProcessing(OrderEntity orderEntity);

    void onFailure(OrderEntity orderEntity);

    void onSuccess(OrderEntity orderEntity);

    /** The server does not know the order's status. */
    void onUnknown(OrderEntity orderEntity);

    /** The query itself failed. */
    void onException();
}
